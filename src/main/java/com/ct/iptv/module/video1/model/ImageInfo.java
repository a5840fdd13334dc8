/*
 * Builds an image record from one JSON object: fromJson reads three string keys with optString, so
 * a missing key leaves an empty string rather than throwing, and stores them through the setters.
 */
package com.ct.iptv.module.video1.model;

import org.json.JSONObject;

public class ImageInfo {
    private String imageUrl;
    private String resolution;
    private String imgType;

    public static ImageInfo fromJson(JSONObject jsonData){
        ImageInfo info = new ImageInfo();
        info.setImageUrl(jsonData.optString("imageUrl"));
        info.setResolution(jsonData.optString("resolution"));
        info.setImgType(jsonData.optString("imgtype"));
        return info;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }
}
