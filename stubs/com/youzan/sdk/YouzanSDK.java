package com.youzan.sdk;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Stand-in for the Youzan shop SDK's YouzanSDK: no shop service can be reached, so init keeps
 * nothing and syncRegisterUser hands the user to the shop page as cookies of the page's address.
 */
public class YouzanSDK {

    public static void init(Context context, String clientId) {
    }

    public static void syncRegisterUser(WebView webView, YouzanUser user) {
        String url = webView.getUrl();
        if (url == null || user == null)
            return;
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(url, "user_id=" + user.getUserId());
        cookies.setCookie(url, "nick_name=" + user.getNickName());
        cookies.setCookie(url, "avatar=" + user.getAvatar());
        cookies.setCookie(url, "telephone=" + user.getTelephone());
    }
}
