/*
 * Base class for the app's plain activities. Each instance registers with AppManager when created
 * and removes itself on back. For its whole lifetime it listens for "IPTV_Message" broadcasts and
 * forwards the numeric ones to onMessage. It stops pending requests on destroy and reports pause
 * and resume to Tencent stat. Helper methods fill in the shared title bar and switch between an
 * uploading view and a succeeded view when the layout has them.
 */
package com.ct.iptv.base;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.ct.iptv.device.AppManager;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;
import com.tencent.stat.StatService;

public class BaseActivity extends Activity {

	/**
	 * Lets inner classes and subclasses refer to the activity without writing Outer.this.
	 */
	protected Activity activity = this;
    /**
     * Stopped in onDestroy, so requests made through it end together with the activity.
     */
    protected TimeoutRequest requestHelper = new TimeoutRequest();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it also receives broadcasts while
     * the activity is in the background.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int message;
            try {
                message = Integer.valueOf(intent.getStringExtra("message"));
            } catch (NumberFormatException e) {
                return; // not one of the app's messages: no number, or none at all
            }
            onMessage(context, message) ;
        }
    } ;
    
    /**
     * Looks up the platform status_bar_height dimension and returns 0 when that resource does not
     * exist.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
    
    /**
     * A resId of 0 keeps the image already set in the layout. The layout must contain a view with
     * the id back.
     */
    protected void setBackButton(int resId , View.OnClickListener listener) {
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        if (resId != 0) back.setImageDrawable(getResources().getDrawable(resId));
    	back.setOnClickListener(listener);
    }

    /**
     * Override this to react to broadcasts; it receives the parsed message number.
     */
    protected void onMessage(Context context , int message) {
        // nothing to do
    }
    
    protected void showTitle(String title ,  int color) {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(color));
    }
    
    /**
     * The two right-hand title slots exclude each other: showing one hides the other.
     */
    protected void showRightTitle(String text , int color , View.OnClickListener listener) {
        TextView titleText = (TextView) findViewById(R.id.title_right);
        findViewById(R.id.title_right2).setVisibility(View.GONE) ;
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
        titleText.setTextColor(getResources().getColor(color)) ;
        titleText.setOnClickListener(listener); 
    }
    
    protected void showRightTitle2(String text , int color , View.OnClickListener listener) {
        TextView titleText = (TextView) findViewById(R.id.title_right2);
        findViewById(R.id.title_right).setVisibility(View.GONE) ;
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
        titleText.setTextColor(getResources().getColor(color)) ;
        titleText.setOnClickListener(listener); 
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down goes to onBackPressed and is reported as not consumed. Key up and all
        // other keys go through normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return false;
            } else
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
    
    protected void showUploading() {
    	// The empty catch covers layouts that lack these views, where findViewById returns null.
    	try{
            findViewById(R.id.uploadview).setVisibility(View.VISIBLE) ;
            findViewById(R.id.succeedview).setVisibility(View.GONE) ;
    	}catch(Exception e){}
    }
    
    protected void showSucceed() {
    	try{
            findViewById(R.id.uploadview).setVisibility(View.GONE) ;
            findViewById(R.id.succeedview).setVisibility(View.VISIBLE) ;
    	}catch(Exception e){}
    }
    
    @Override
    public void onBackPressed() {
        // The activity is removed from AppManager before it finishes, so AppManager's list does
        // not keep a finished activity.
        AppManager.getInstance().removeActivity(this) ;
        finish();
        super.onBackPressed();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so subclasses have to call
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE) ;
        // 添加Activity到堆栈
        AppManager.getInstance().addActivity(this);
        registerReceiver(messageReceiver , new IntentFilter("IPTV_Message")) ;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver) ;
        requestHelper.stop() ;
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
     * From KitKat on, the status bar is made translucent and the root view is padded by the bar's
     * height, so content starts below it. Older versions are left unchanged.
     */
    public void setPadding(View rootView){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rootView.setPadding(0, getStatusBarHeight(this), 0, 0);
        }
    }
    
}
