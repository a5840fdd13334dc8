package com.youzan.sdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.event.WXAppPayEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Youzan shop SDK's YouzanBridge: joins the shop page in a WebView to the app.
 * The page calls window.YouzanJSBridge.doCall(action, json) with "getUserInfo", "shareData" or
 * "wxAppPay", which runs the added events of that kind on the main thread; sharePage shares the
 * page now shown.
 */
public class YouzanBridge implements IBridgeEnv {

    public static class Builder {
        private final Activity activity;
        private final WebView webView;

        Builder(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        public YouzanBridge create() {
            return new YouzanBridge(activity, webView);
        }
    }

    private final Activity activity;
    private final WebView webView;
    private final List<UserInfoEvent> userInfoEvents = new ArrayList<UserInfoEvent>();
    private final List<ShareDataEvent> shareEvents = new ArrayList<ShareDataEvent>();
    private final List<WXAppPayEvent> payEvents = new ArrayList<WXAppPayEvent>();

    public static Builder build(Activity activity, WebView webView) {
        return new Builder(activity, webView);
    }

    private YouzanBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "YouzanJSBridge");
    }

    /** The shop page's own top bar; the page draws it, so nothing is kept here. */
    public YouzanBridge hideTopbar(boolean hide) {
        return this;
    }

    public YouzanBridge add(UserInfoEvent event) {
        userInfoEvents.add(event);
        return this;
    }

    public YouzanBridge add(ShareDataEvent event) {
        shareEvents.add(event);
        return this;
    }

    public YouzanBridge add(WXAppPayEvent event) {
        payEvents.add(event);
        return this;
    }

    public void sharePage() {
        GoodsShareModel model = new GoodsShareModel(webView.getTitle(), "", webView.getUrl(), "");
        for (ShareDataEvent event : shareEvents)
            event.call(this, model);
    }

    @JavascriptInterface
    public void doCall(final String action, String data) {
        final JSONObject json;
        try {
            json = data == null || data.length() == 0 ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if ("getUserInfo".equals(action)) {
                    for (UserInfoEvent event : userInfoEvents)
                        event.call(YouzanBridge.this);
                } else if ("shareData".equals(action)) {
                    for (ShareDataEvent event : shareEvents)
                        event.call(YouzanBridge.this, new GoodsShareModel(json));
                } else if ("wxAppPay".equals(action)) {
                    for (WXAppPayEvent event : payEvents)
                        event.call(YouzanBridge.this, new WxPayModel(json));
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
