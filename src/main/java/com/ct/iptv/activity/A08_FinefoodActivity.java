/*
 * Shows a web page from a fixed home URL in a WebView with JavaScript, DOM storage and geolocation
 * turned on. Every navigation the page starts opens WebActivity instead of loading in place.
 * Geolocation is granted only to origins with the same scheme, host and port as the home URL, and
 * page time is tracked between resume and pause.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.module.web.WebActivity;
import com.ct.itv.R;
import com.tencent.stat.StatService;

public class A08_FinefoodActivity extends BaseActivity {

	private static final String HOME_URL = "http://food.example:9870/FoodApp2/app/#/";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a08_finefood_activity);
		initWebView();
	}

	private WebView webView;

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		configureWebView();
		webView.loadUrl(HOME_URL);
	}

	/**
	 * Compares scheme, host and port. A null origin or a null scheme gives false. Uri.getPort
	 * returns -1 when no port is written, so an origin without the home port does not match.
	 */
	private boolean isHomeOrigin(String origin) {
		if (origin == null)
			return false;
		Uri home = Uri.parse(HOME_URL);
		Uri target = Uri.parse(origin);
		return home.getScheme().equalsIgnoreCase(target.getScheme())
				&& home.getHost().equalsIgnoreCase(target.getHost())
				&& home.getPort() == target.getPort();
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings("deprecation")
	public void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		// Single-column layout with wide viewport; pinch zoom is allowed while the zoom buttons
		// stay hidden.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setBuiltInZoomControls(false);//隐藏缩放控件
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webView.setWebChromeClient(new FinefoodChromeClient());
		webView.setWebViewClient(new FinefoodWebClient());
		webView.setBackgroundColor(getResources().getColor(R.color.public_bg));
	}

	class FinefoodWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

			return super.shouldOverrideKeyEvent(view, event);
		}

		/**
		 * Returning true stops this WebView from loading the URL; each link opens a separate
		 * WebActivity with a fixed title and the clicked URL.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(activity, WebActivity.class);
			intent.putExtra("title", "美食");
			intent.putExtra("url", url);
			startActivity(intent);
			return true;
		}
	}

	class FinefoodChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants location only to the home origin, and the false retain flag means the choice
			// is not remembered for later requests.
			callback.invoke(origin, isHomeOrigin(origin), false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page tracking started in onResume under the same name.
		StatService.trackEndPage(activity, "美食");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "美食");
	}

}
