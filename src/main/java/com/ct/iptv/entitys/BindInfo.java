/*
 * Parses a bind-status reply: "isbind" comes from the top level, and mac and "topUserid" come from
 * the nested "userInfo" object. optString returns an empty string for any absent key, so no field
 * is left null after fromJson.
 */
package com.ct.iptv.entitys;

import org.json.JSONObject;

public class BindInfo {

    private String isBind;
    private String mac;
    private String topUserId;

    public static BindInfo fromJson(JSONObject jsonObject){
        BindInfo bindInfo=new BindInfo();
        bindInfo.setIsBind(jsonObject.optString("isbind"));
        // An unbound device has no "userInfo"; its fields are then empty.
        JSONObject userInfo = jsonObject.optJSONObject("userInfo");
        if (userInfo == null)
            userInfo = new JSONObject();
        bindInfo.setMac(userInfo.optString("mac"));
        // The JSON key is spelled "topUserid", with a lowercase i.
        bindInfo.setTopUserId(userInfo.optString("topUserid"));
        return bindInfo;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTopUserId() {
        return topUserId;
    }

    public void setTopUserId(String topUserId) {
        this.topUserId = topUserId;
    }
}
