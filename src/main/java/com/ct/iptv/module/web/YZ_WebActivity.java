/*
 * Opens a shop page from the Youzan SDK in a WebView, bridged to the app so the page can read the
 * user's profile, request share data and start a WeChat payment. onCreate must read url before
 * calling initWebView. initWebView either opens the login screen when no unionId is stored, or
 * builds the bridge, appends the user's ids to url and loads it. When login is pending, message
 * code 3 in onMessage repeats that setup once, guarded by loaded. The share button works only
 * after the bridge exists.
 */
package com.ct.iptv.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.itv.R;
import com.ct.itv.wxapi.GoodsShareDataEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.event.WXAppPayEvent;

public class YZ_WebActivity extends BaseActivity {
    private WebView webView;

    private String url, type = "";

    /**
     * Becomes true once the bridge is built and the page load with ids is issued, so neither
     * initWebView nor onMessage repeats that setup.
     */
    private boolean loaded = false;

    private YouzanBridge bridge;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        if (AppPreferences.getInstance(activity).getUnionId().equals("")) {
            loaded = false;
            startActivity(new Intent(activity, O04_LoginActivity.class));
        } else {
            // The bridge is built and the ids appended only on the first pass; unlike WebActivity,
            // there is no check for a unionId already in the address.
            if (!loaded) {
                loaded = true;
                // 创建Bridge
                bridge = YouzanBridge.build(activity, webView).create();
                // 隐藏顶部栏
                bridge.hideTopbar(true);

                // 需要为Bridge动态添加WebEvent
                // 动态添加支付事件
                bridge.add(new GoodsShareDataEvent()).add(new YouzanUserInfoEvent()).add(new WxPayEvent());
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

    // 创建WXAppPayEvent
    public class WxPayEvent extends WXAppPayEvent {
        private IWXAPI wxApi;

        /**
         * Creates the WeChat API object and registers the app id; this runs again before every
         * payment request.
         */
        private void registerWx(Activity activity) {
            wxApi = WXAPIFactory.createWXAPI(activity, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        private void startWxPay(Activity activity, WxPayModel payModel) {
            // A null payment model starts no payment.
            if (payModel == null) {
                return;
            }
            // 注册微信
            registerWx(activity);
            // 发起支付
            PayReq payReq = new PayReq();
            // Every PayReq field is copied from the model the page sent; only the timestamp needs
            // converting, to a string.
            payReq.appId = payModel.getAppId();
            payReq.partnerId = payModel.getPartnerId();
            payReq.prepayId = payModel.getPrepayId();
            payReq.timeStamp = String.valueOf(payModel.getTimestamp());
            payReq.nonceStr = payModel.getNoncestr();
            payReq.packageValue = payModel.getPacKage();
            payReq.sign = payModel.getSign();
            wxApi.sendReq(payReq);
        }

        @Override
        public void call(IBridgeEnv env, WxPayModel payModel) {
            // A payment request from the page arrives here and is started with the bridge's
            // current activity.
            startWxPay(env.getActivity(), payModel);
        }
    }

    @Override
    protected void onMessage(Context context, int msgCode) {
        switch (msgCode) {
            case 3:
                // Repeats the bridge setup from initWebView for the case where onCreate went to
                // login instead.
                if (!loaded) {
                    loaded = true;
                    // 创建Bridge
                    bridge = YouzanBridge.build(activity, webView).create();
                    // 隐藏顶部栏
                    bridge.hideTopbar(true);

                    // 需要为Bridge动态添加WebEvent
                    // 动态添加支付事件
                    bridge.add(new GoodsShareDataEvent()).add(new YouzanUserInfoEvent()).add(new WxPayEvent());
                    if (url.contains("?")) {
                        url = url + "&userid=" + AppPreferences.getInstance(activity).getUserInfo().getUserCode() + "&apptype=iptv&unionId="
                                + AppPreferences.getInstance(activity).getUnionId();
                    } else {
                        url = url + "?userid=" + AppPreferences.getInstance(activity).getUserInfo().getUserCode() + "&apptype=iptv&unionId="
                                + AppPreferences.getInstance(activity).getUnionId();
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
        setContentView(R.layout.yz_webactivity);
        showTitle("商品详情", R.color.white);
        url = this.getIntent().getExtras().getString("url", "");
        type = this.getIntent().getExtras().getString("type", "");
        showRightTitle("分享", R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the bridge, which stays null until a unionId is stored and the
                // page has been set up.
                if (bridge != null) {
                    bridge.sharePage();
                }
            }
        });
        setBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // url and type must be read before this call, because initWebView appends the ids to url.
        initWebView();
        setPadding(findViewById(R.id.ic_title_public));
    }

    // 向有赞同步当前用户信息
    public final class YouzanUserInfoEvent extends UserInfoEvent {
        @Override
        public void call(IBridgeEnv bridgeEnv) {
            // Each call reads the stored user again, so the page gets the current id, avatar,
            // nickname and phone number.
            YouzanUser user = new YouzanUser();
            user.setUserId(AppPreferences.getInstance(activity).getUserInfo().getUserCode());
            user.setAvatar(AppPreferences.getInstance(activity).getUserInfo().getPhotoPath());
            user.setNickName(AppPreferences.getInstance(activity).getUserInfo().getNickName());
            user.setTelephone(AppPreferences.getInstance(activity).getUserInfo().getPhoneNum());
            YouzanSDK.syncRegisterUser(bridgeEnv.getWebView(), user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause open and close tracking of this screen's page name as a pair.
        StatService.trackBeginPage(activity, "有赞");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(activity, "有赞");
    }
}
