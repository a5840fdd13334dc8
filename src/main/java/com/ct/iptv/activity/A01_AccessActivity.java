/*
 * Shows a one-second fade on the start screen, then opens the welcome or main screen. onCreate
 * starts a worker thread with its own Looper and waits on lock until that thread has published
 * mihuaHandler. It then sends a message that clears any stored province, runs
 * CtrlPointSDK.mihuaInit and binds the stored MAC. startAccess creates a user if none is stored,
 * fetches version info and, after creating a user, binds the JPush alias, retrying every minute
 * while the callback reports 6002. When the fade ends, stored flags and the start page pick the
 * next screen.
 */
package com.ct.iptv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.SystemVersion;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;
import com.ctc.mihua.itv.CtrlPointSDK;
import com.tencent.bugly.Bugly;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Set;

/**
 * 开机启动页
 */
public class A01_AccessActivity extends InstrumentedActivity {
    /**
     * Used as the Context inside anonymous callbacks, where this would name the callback object
     * instead of the activity.
     */
    protected Activity activity = this;
    /**
     * Shared request for the version query, started by both branches of startAccess and stopped in
     * onDestroy.
     */
    protected TimeoutRequest request = new TimeoutRequest();
    /**
     * Read from preferences in onCreate, before startAccess, and checked only when the fade ends.
     */
    private MediaDetail mediaDetail = null;


    /**
     * 设置极光推送别名回调方法
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 does nothing. Code 6002 posts message 1001 with the same alias after 60 000
            // ms, and any other code is dropped with no retry.
            switch (code) {
                case 0:
                    break;
                case 6002:
                    aliasHandler.sendMessageDelayed(
                            aliasHandler.obtainMessage(1001, alias),
                            60 * 1000);
                    break;
                default:
            }
        }
    };

    /**
     * 设置极光推送别名事件
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // setAliasAndTags reports back to aliasCallback, so a 6002 result posts this message
            // again, and the retry repeats each minute until another code arrives.
            switch (msg.what) {
                case 1001:
                    //设置极光推送别名
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null,
                            aliasCallback);
                    break;
            }
        }
    };

    /**
     * Queries version info for the stored user code. Only a non-null result is saved, and a
     * failure leaves the stored version unchanged.
     */
    private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {

        @Override
        public Message doRequest() {
            ServerApi imp = new ServerApi();
            String userCode = AppPreferences.getInstance(activity).getUserInfo().getUserCode();
            return imp.getVersionInfo(activity, userCode);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null) {
                AppPreferences.getInstance(activity).setSystemVersion((SystemVersion) msg.obj);
            }
        }

        @Override
        public void onFailure(Message msg) {
        }

        @Override
        public void onFinish() {
        }

    };

    //启动页面
    private void startAccess() {
        // An empty user code means no user is stored. initUser runs first, and the version request
        // and alias binding start only in its onSuccess, so a failed init starts neither.
        if (AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("")) {
            //如果本地没有用户初始化信息(表示本地无用户里面的信息)
            new TimeoutRequest().start(1, new TimeoutRequest.RequestCallback() {

                @Override
                public Message doRequest() {
                    return new ServerApi().initUser(activity);
                }

                @Override
                public void onFailure(Message msg) {

                }

                @Override
                public void onSuccess(Message msg) {
                    request.start(2, requestCallback);
                    bindAlias();
                }

            });
        } else {
            request.start(2, requestCallback);
        }

        // Fades from 30 % to full opacity over 1000 ms. The listener is attached right after
        // starting but still receives the end event.
        AlphaAnimation alp = new AlphaAnimation(0.3f, 1.0f);
        alp.setDuration(1000);
        findViewById(R.id.access_image).startAnimation(alp);
        alp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //判断是否首次安装启动App，如果是跳转引导页面
                if (!AppPreferences.getInstance(activity).isFirstRun()) {
                    AppPreferences.getInstance(activity).setFirstRun(true);//首次启动App
                    Intent intent = new Intent(activity, A02_WelcomeActivity.class);
                    intent.putExtra("first", "");
                    startActivity(intent);
                    finish();
                } else {
                    // The user code is read again at the end of the fade, not the value seen when
                    // startAccess began.
                    if (AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("")) {
                        //里面没有用户信息
                        startActivity(new Intent(activity, A03_MainActivity1.class));
                        finish();
                    } else {
                        // A stored start page with a non-empty URL opens the welcome screen
                        // without the "first" extra. Otherwise the main screen opens.
                        if (mediaDetail != null && !mediaDetail.getUrl().equals("")) {   //当设置了开机页面跳转到开机页面
                            startActivity(new Intent(activity, A02_WelcomeActivity.class));
                            finish();
                        } else {  //跳转首页.
                            startActivity(new Intent(activity, A03_MainActivity1.class));
                            finish();
                        }
                    }
                }

            }
        });
    }

    //绑定别名
    private void bindAlias() {
        String alias = AppPreferences.getInstance(activity).getUserInfo().getUserCode();
        // An empty code posts nothing, so no alias is set.
        if (!TextUtils.isEmpty(alias)) {
            aliasHandler.sendMessage(aliasHandler.obtainMessage(1001, alias));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
        mediaDetail = AppPreferences.getInstance(activity).getStartPage();
        this.setContentView(R.layout.a01_accessactivity);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        AppManager.getInstance().init(activity);
        StatConfig.setDebugEnable(false);          //腾信云统计
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
        StatService.trackCustomEvent(activity, "onCreate", "");

        // 初始化 Bugly
        Bugly.init(getApplicationContext(), "", false);

        // Blocks the UI thread until the worker has created mihuaHandler. The loop repeats the
        // wait after a wakeup with the handler still null, and any exception from wait is
        // swallowed, so waiting continues.
        workerThread.start();
        synchronized (lock) {
            while (mihuaHandler == null)
                try {
                    lock.wait();
                } catch (Exception e) {

                }
        }

        // Only the arrival matters: the worker's handler runs the same body whatever what holds.
        Message msg = new Message();
        msg.what = 11111;
        mihuaHandler.sendMessage(msg);
        startAccess();
    }

    @Override
    protected void onDestroy() {
        // Clears the static handler reference so this instance no longer exposes the worker's
        // handler.
        request.stop();
        mihuaHandler = null;
        super.onDestroy();
    }

    Thread workerThread = new Thread() {
        @Override
        public void run() {
            // Preparing the Looper and creating the handler happen under lock, so onCreate sees
            // mihuaHandler set when notifyAll wakes it.
            synchronized (lock) {
                Looper.prepare();
                mihuaHandler = new Handler(Looper.myLooper()) {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        // The switch has only a default branch, so every message falls through to
                        // the setup below.
                        switch (msg.what) {
                            default:
                                break;
                        }
                        String userDefPro = CtrlPointSDK.mihuaGetProvince(activity);
                        //清除已设置的省份
                        if (!"".equals(userDefPro))
                            CtrlPointSDK.mihuaSetProvince(activity, "");
                        int result = CtrlPointSDK.mihuaInit(activity);
                        // Binding needs both a result of 0 from mihuaInit and a stored MAC. The
                        // MAC is passed with the stored top user id.
                        if (result == 0 && !AppPreferences.getInstance(activity).getMac().equals("")) {
                            CtrlPointSDK.mihuaBind(
                                    AppPreferences.getInstance(activity).getMac(),
                                    AppPreferences.getInstance(activity).getTopUserId());
                        }
                    }
                };
                lock.notifyAll();
            }
            // Looping runs outside the synchronized block. Looping inside it would hold lock
            // forever and keep onCreate from leaving its wait.
            Looper.loop();
        }
    };

    /**
     * Static, so shared between the UI thread and the worker, and overwritten by whichever
     * activity instance's worker runs last.
     */
    public static Handler mihuaHandler = null;
    public static Object lock = new Object();

}
