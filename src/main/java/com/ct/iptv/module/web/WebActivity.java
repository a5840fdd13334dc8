/*
 * Hosts a web page in a WebView for the signed-in user and adds the user's ids to the page address
 * before loading it. onCreate reads the address, title, image and entry type from the intent and
 * sets up the WebView. It then either loads the page at once or, when no unionId is stored, opens
 * the login screen and leaves loading to message code 3 in onMessage. CustomWebViewClient routes
 * the links the page follows: some open another WebActivity or a YZ_WebActivity, and the rest load
 * in place. The share button sends the current url field, which by then carries the appended ids.
 */
package com.ct.iptv.module.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.view.dialog.ShareDialog;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.tencent.stat.StatService;

public class WebActivity extends BaseActivity {
    private WebView webView;

    private String url = "", title = "", type = "", imgUrl = "";

    /**
     * Stays false while the page waits for a unionId. It is set true once the page load with the
     * user ids has been issued, so onMessage loads the page at most once.
     */
    private boolean loaded = false;

    private void initViews() {
        setPadding(findViewById(R.id.ic_title_public));
        webView = (WebView) findViewById(R.id.web);
    }

    /**
     * Whether an address has the scheme, host and port of the page this screen was opened with;
     * the path does not matter.
     */
    private boolean isOwnOrigin(String address) {
        // Example: for a page on a host with no port, an address on the same host and scheme with
        // port 443 fails, because an absent port reads as -1. A null scheme becomes the text
        // "null" and so fails to match a real scheme, and a null host always fails.
        Uri own = Uri.parse(url);
        Uri target = Uri.parse(address);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(own.getHost())
                && String.valueOf(target.getScheme()).equalsIgnoreCase(own.getScheme())
                && target.getPort() == own.getPort();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebSettings() {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);// 支持js
        mWebSettings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setBackgroundColor(getResources().getColor(R.color.public_bg));
    }

    class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted only to an origin that matches the opened page, and the grant is
            // not remembered because the third argument is false.
            callback.invoke(origin, isOwnOrigin(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The shop id is the text between the first and second '='. For example, a link ending
            // in shopid=42 opens a new WebActivity on the fixed shop page with shopid=42 and the
            // current title. A link with no '=' does nothing.
            if (url.contains("shopInfo")) {
                String[] s = url.split("=");

                if (s.length > 1) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url",
                            "http://life.shop.example:9870/Food2/app/#/shopInfo?shopid=" + s[1]);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            } else if (url.contains("openDiscount")) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "优惠详情");
                // A limit of 2 keeps any later '=' inside the target; for example,
                // openDiscount?u=x?a=1 gives x?a=1. With no '=', the new screen starts without a
                // url extra, which its onCreate reads as an empty string.
                String[] s = url.split("=", 2);

                if (s.length > 1) {
                    // the discount page is sent the user's ids, so only one on this page's own site opens
                    if (!isOwnOrigin(s[1]))
                        return true;
                    intent.putExtra("url", s[1]);
                }
                startActivity(intent);

            } else if (url.contains("cs.shop.example")) {
                view.loadUrl(url);
            } else if (url.contains("koudaitong")) {
                Intent intent = new Intent(activity, YZ_WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            // Returning true tells the WebView that this method handled the link, so the WebView
            // never navigates on its own.
            return true;
        }
    }

    @Override
    protected void onMessage(Context context, int msgCode) {
        switch (msgCode) {
            case 3:
                // The page is loaded here only if onCreate left loaded false, and only once.
                if (!loaded) {
                    loaded = true;
                    // An address that already holds unionId is loaded as it is. Otherwise the ids
                    // follow '&' if the address has a query, or start one with '?'; for example,
                    // page?a=1 becomes page?a=1&userid=…&apptype=iptv&unionId=….
                    if (!url.contains("unionId")) {
                        if (url.contains("?")) {
                            url = url + "&userid=" + AppPreferences.getInstance(activity).getUserInfo().getUserCode() + "&apptype=iptv&unionId="
                                    + AppPreferences.getInstance(activity).getUnionId();
                        } else {
                            url = url + "?userid=" + AppPreferences.getInstance(activity).getUserInfo().getUserCode() + "&apptype=iptv&unionId="
                                    + AppPreferences.getInstance(activity).getUnionId();
                        }
                    }
                    webView.loadUrl(url);
                }
                break;

            default:
                break;
        }
    }

    // 从启动页进入时，返回到首页
    @Override
    public void onBackPressed() {
        if (type.equals("start")) {
            startActivity(new Intent(activity, A03_MainActivity1.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity);
        // getExtras must not return null here. Missing keys fall back to empty strings, so the
        // equals and contains calls later never see null.
        url = this.getIntent().getExtras().getString("url", "");
        title = this.getIntent().getExtras().getString("title", "");
        imgUrl = this.getIntent().getExtras().getString("imgUrl", "");
        type = this.getIntent().getExtras().getString("type", "");
        setBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showTitle(title, R.color.white);
        showRightTitle("分享", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.show(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper sh = new ShareHelper();
                        sh.shareWebpageWithThumbUrlToSession(activity, title, "", url, imgUrl, 0);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper sh = new ShareHelper();
                        sh.shareWebpageWithThumbUrlToTimeline(activity, title, "", url, imgUrl, 0);
                    }
                });
            }
        });
        initViews();
        initWebSettings();

        // An empty unionId defers the page to onMessage after the login screen opens. Otherwise
        // the same id-appending as in onMessage runs now.
        if (AppPreferences.getInstance(activity).getUnionId().equals("")) {
            loaded = false;
            startActivity(new Intent(activity, O04_LoginActivity.class));
        } else {
            loaded = true;
            if (!url.contains("unionId")) {
                if (url.contains("?")) {
                    url = url + "&userid=" + AppPreferences.getInstance(activity).getUserInfo().getUserCode() + "&apptype=iptv&unionId="
                            + AppPreferences.getInstance(activity).getUnionId();
                } else {
                    url = url + "?userid=" + AppPreferences.getInstance(activity).getUserInfo().getUserCode() + "&apptype=iptv&unionId="
                            + AppPreferences.getInstance(activity).getUnionId();
                }
            }
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.reload();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause open and close tracking of the "H5" page name as a pair.
        StatService.trackBeginPage(activity, "H5");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(activity, "H5");
    }
}
