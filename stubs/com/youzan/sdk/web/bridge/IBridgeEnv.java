package com.youzan.sdk.web.bridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the Youzan shop SDK's IBridgeEnv: the screen and WebView a bridge event runs in.
 */
public interface IBridgeEnv {

    Activity getActivity();

    WebView getWebView();
}
