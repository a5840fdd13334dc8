package com.youzan.sdk.model.trade;

import org.json.JSONObject;

/**
 * Stand-in for the Youzan shop SDK's WxPayModel: a WeChat Pay order the shop page hands to the app.
 */
public class WxPayModel {

    private final JSONObject json;

    public WxPayModel(JSONObject json) {
        this.json = json;
    }

    public String getAppId() {
        return json.optString("appid");
    }

    public String getPartnerId() {
        return json.optString("partnerid");
    }

    public String getPrepayId() {
        return json.optString("prepayid");
    }

    public long getTimestamp() {
        return json.optLong("timestamp");
    }

    public String getNoncestr() {
        return json.optString("noncestr");
    }

    public String getPacKage() {
        return json.optString("package");
    }

    public String getSign() {
        return json.optString("sign");
    }
}
