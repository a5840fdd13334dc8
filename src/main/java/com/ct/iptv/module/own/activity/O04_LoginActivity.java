/*
 * Runs a login dialog that offers WeChat and QQ sign-in, then registers the resulting user code as
 * the JPush alias before it closes. The buttons start third-party authorization through
 * ShareHelper, and the results come back as onMessage types 0 and 1, which start a request chain
 * on requestHelper. When no user code is stored, request type 3 or 4 first creates a user through
 * initUser, then moves on to type 1 (WeChat access token) or type 2 (QQ user info). Success of
 * type 1 or 2 calls checkLoginStatus, which posts message 1001 to the handler; alias registration
 * closes the dialog when it reports code 0.
 */
package com.ct.iptv.module.own.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.view.dialog.LoadingDialog;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.tencent.stat.StatService;

import java.util.Set;

public class O04_LoginActivity extends BaseActivity {

    /**
     * Created in onStart only for request type 1, and dismissed on success of type 1 or 2 and on
     * any failure.
     */
    private LoadingDialog loadingDialog;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            // Consumes every key-down event and those with action 3 or 4, so they never
            // reach the default handling. All other actions are passed on.
            case KeyEvent.ACTION_DOWN:
            case 3:
            case 4:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为触摸窗口外消失（模态）
        this.setFinishOnTouchOutside(true);
        setContentView(R.layout.user_login_diaog);
        bindClickListeners();
    }

    private void bindClickListeners() {
        // 微信登录点击事件
        findViewById(R.id.wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareHelper().sendWeChatAuth(activity);
            }
        });

        // qq登录点击事件
        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When QQ is not installed, a toast is shown and no login is started.
                if (!SocialShareHelper.getInstance().isQqInstalled(activity)) {
                    ToastUtil.show(activity, R.string.errcode_app03);
                    return;
                }
                new ShareHelper().loginQQ(activity);
            }
        });

        // 关闭登录界面
        findViewById(R.id.login_cance).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(activity);
                finish();
            }
        });
    }

    @Override
    protected void onMessage(Context context, int type) {
        switch (type) {
            case 0:
                // An empty stored user code means no user exists yet, so type 3 creates one before
                // the WeChat token request (type 1) runs. Otherwise type 1 runs at once.
                if (AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("")) {
                    requestHelper.start(3, loginCallback);
                } else {
                    requestHelper.start(1, loginCallback);
                }
                break;
            case 1:
                // Same choice for QQ: type 4 creates the user and then chains to the QQ user info
                // request (type 2).
                if (AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("")) {
                    requestHelper.start(4, loginCallback);
                } else {
                    requestHelper.start(2, loginCallback);
                }
                break;
        }
    }

    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // 注册用户id为极光推送的别名
                case 1001:
                    // msg.obj carries the user code posted by checkLoginStatus, and it becomes the
                    // alias, with no tags.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null,
                            tagAliasCallback);
                    break;
            }
        }
    };

    // 极光推送 设置别名 回调
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {

                // 用户设置别名 成功
                case 0:
                    // The alias is stored with itself as the key. Only code 0 closes the dialog,
                    // so it stays open on any other result code.
                    AppPreferences.getInstance(activity).setString(alias, alias);
                    AppManager.getInstance().finishActivity(activity);
                    finish();
                    break;
            }
        }
    };

    private TimeoutRequest.RequestCallback loginCallback = new TimeoutRequest.RequestCallback() {

        @Override
        public Message doRequest() {
            Message msg = null;
            // The request kind is read from requestHelper, so one callback serves all four steps;
            // any other type returns a null message.
            switch (requestHelper.getRequestType()) {
                case 2:
                    msg = new ServerApi().getQqUserInfo(
                            activity,
                            AppPreferences.getInstance(activity)
                                    .getAccessToken(),
                            "YOUR_QQ_APP_ID",
                            AppPreferences.getInstance(activity)
                                    .getOpenId(),
                            AppPreferences.getInstance(activity).getUserInfo().getUserCode());

                    break;
                case 1:
                    msg = new ServerApi().getWeixinAccessToken(
                            activity,
                            AppPreferences.getInstance(activity)
                                    .getWeixinCode(),
                            AppPreferences.getInstance(activity).getUserInfo().getUserCode());

                    break;
                case 3:
                case 4:
                    msg = new ServerApi().initUser(activity);
                    break;
                default:
                    break;
            }
            return msg;
        }

        @Override
        public void onSuccess(Message msg) {
            switch (requestHelper.getRequestType()) {
                case 1:
                case 2:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    checkLoginStatus();
                    // After a successful login step, value 3 is broadcast through
                    // SocialShareHelper; the personal center handles that value by rebuilding its
                    // profile pages.
                    SocialShareHelper.getInstance().sendMessageBroadcast(activity, 3);
                    break;
                // Types 3 and 4 only create the user, and their success moves on to the matching
                // login request.
                case 3:
                    requestHelper.start(1, loginCallback);
                    break;
                case 4:
                    requestHelper.start(2,
                            loginCallback);
                    break;
            }
        }

        @Override
        public void onFailure(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onStart() {
            // Only the WeChat token request shows a loading dialog.
            if (requestHelper.getRequestType() == 1) {
                loadingDialog = new LoadingDialog(activity, R.string.logn, false);
            }
        }
    };


    private void checkLoginStatus() {
        String userId = AppPreferences.getInstance(activity).getUserInfo().getUserCode();
        // If the login request left no user code stored, the dialog just closes; otherwise alias
        // registration continues on the handler.
        if (TextUtils.isEmpty(userId)) {
            AppManager.getInstance().finishActivity(activity);
            finish();
        } else {
            messageHandler.sendMessage(messageHandler.obtainMessage(1001, userId));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the request chain before the screen is torn down.
        requestHelper.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(activity, "登录页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(activity, "登录页");
    }
}
