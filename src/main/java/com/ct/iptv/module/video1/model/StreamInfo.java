/*
 * Holds one playable stream entry parsed from JSON: fromJson copies "fileid", "type" and "url" via
 * optString, so missing keys give empty strings, and only the URL can be read afterwards, through
 * getUrl.
 */
package com.ct.iptv.module.video1.model;

import org.json.JSONObject;

public class StreamInfo {
    private String fileId;
    private String type;
    private String url;

    public static StreamInfo fromJson(JSONObject jsonData){
        StreamInfo info = new StreamInfo();
        info.setFileId(jsonData.optString("fileid"));
        info.setType(jsonData.optString("type"));
        info.setUrl(jsonData.optString("url"));
        return info;
    }

    public String getUrl() {
        return url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
