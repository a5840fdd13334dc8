/*
 * Gives activity groups the same base behaviour as BaseActivity: AppManager registration, an
 * "IPTV_Message" receiver, request cleanup and stat reporting. Broadcasts that also carry a
 * non-empty code extra go to onMessageWithCode instead of onMessage. The window is made
 * translucent under the status bar in onCreate for every group.
 */
package com.ct.iptv.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ct.iptv.device.AppManager;
import com.ct.iptv.network.TimeoutRequest;
import com.tencent.stat.StatService;

public class BaseActivityGroup extends ActivityGroup {

    /**
     * Lets inner classes and subclasses refer to the group without writing Outer.this.
     */
    protected Activity activity = this;
    protected TimeoutRequest requestHelper = new TimeoutRequest();

    /**
     * Lives from onCreate to onDestroy, so it also receives broadcasts while the group is in the
     * background.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int message;
            try {
                message = Integer.valueOf(intent.getStringExtra("message"));
            } catch (NumberFormatException e) {
                return; // not one of the app's messages: no number, or no extras at all
            }
            // getExtras cannot be null here, because a parsed message string came from those
            // extras. A missing or empty code counts as a plain message.
            if (intent.getExtras().getString("code" , "").equals(""))
                onMessage(context, message);
            else
                onMessageWithCode(context , message , intent.getExtras().getString("code" , "")) ;
        }
    };

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Override point for broadcasts without a code; the base does nothing.
     */
    protected void onMessage(Context context , int message) {
        // nothing to do
    }

    /**
     * Override point for broadcasts that carry a non-empty code, which is passed unchanged.
     */
    protected void onMessageWithCode(Context context , int message , String code) {
        // nothing to do
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key down is sent to onBackPressed and reported as not consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return false;
            } else
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The group is removed from AppManager before it finishes.
        AppManager.getInstance().removeActivity(this);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent status flag is set here whether or not setPadding is ever called.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 添加Activity到堆栈
        AppManager.getInstance().addActivity(this);
        registerReceiver(messageReceiver, new IntentFilter("IPTV_Message"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        requestHelper.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(activity);
    }

    /**
     * This also makes the navigation bar translucent, but only the top is padded, so content can
     * extend under the navigation bar.
     */
    public void setPadding(View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            rootView.setPadding(0, getStatusBarHeight(this), 0, 0);
        }
    }
}
