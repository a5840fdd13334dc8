/*
 * Immutable share data (title, description, link, image URL), built directly or from JSON.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONObject;

/**
 * Stand-in for the Youzan shop SDK's GoodsShareModel: a goods page to share.
 */
public class GoodsShareModel {

    private final String title, desc, link, imgUrl;

    public GoodsShareModel(String title, String desc, String link, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.imgUrl = imgUrl;
    }

    public GoodsShareModel(JSONObject json) {
        this(json.optString("title"), json.optString("desc"), json.optString("link"), json.optString("img_url"));
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
