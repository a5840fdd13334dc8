/*
 * Hosts the main screen as an activity group: a radio-button tab bar swaps child activities,
 * started through the local activity manager, into one content container, while header buttons
 * open search, send a broadcast, or run a scan/remote-control flow. onCreate inflates the layout,
 * wires the views and selects the first tab, then starts location updates. Each location fix
 * reaches the listener, is handed to a Handler, and is stored as address, latitude and longitude
 * in AppPreferences, with fixed fallback coordinates written whenever no usable fix or saved value
 * exists. The Live tab's child activity is reached again from onActivityResult to hand back
 * channel-picker results.
 */
package com.ct.iptv.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ct.iptv.base.BaseActivityGroup;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.zxing.activity.CaptureActivity;
import com.ct.itv.R;
import com.tencent.stat.StatService;

/**
 * 主界面
 * 点播，直播、微拍微影、美食电商、会员中心
 */
public class A04_MainActivity2 extends BaseActivityGroup implements AMapLocationListener {

    /**
     * Shows the decor view of the current tab's child activity; it is assigned in initViews just
     * before the first showTab call, and showTab dereferences it, so no tab may be shown before
     * that assignment.
     */
    private ViewGroup contentLayout;

    /**
     * Created only once location permission is held; it stays null otherwise, which onDestroy
     * checks before releasing it.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * The third button has no embedded page: it launches a separate activity and re-selects the
     * first tab, so the bar never rests on it. Any other id checks its button and replaces the
     * container's single child with that tab's view. If the button was not yet checked (e.g. a
     * call from onMessage), setChecked fires the group listener, which re-enters showTab with the
     * same id; the inner call finds the button already checked, so the recursion stops there.
     */
    private void showTab(int i) {


        if (i == R.id.radio_button3) {
            startActivity(new Intent(activity, A11_Weipai_videoActivity.class));
            showTab(R.id.radio_button1);

        } else {
            RadioButton rb = (RadioButton) findViewById(i);
            rb.setChecked(true);

            contentLayout.removeAllViews();

            contentLayout.addView(createTabView(i));

        }


    }


    /**
     * setCompoundDrawables draws each drawable at its current bounds rather than its intrinsic
     * size, so the icons are sized here to a square of the dp20 dimension before being set back on
     * the buttons.
     */
    private void scaleDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp20), (int) getResources().getDimension(R.dimen.dp20));

    }

    /**
     * Maps a tab id to the intent of its child activity and returns that activity's decor view for
     * the container. The Live tab also gets extra "type" 0. Every case sets the container
     * background to transparent.
     */
    private View createTabView(int i) {
        View v = null;
        Intent intent = null;

        switch (i) {
            // 首页
            case R.id.radio_button1:
                intent = new Intent(activity, A07_VODActivity.class);


                contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;

            // 直播
            case R.id.radio_button2:

                intent = new Intent(activity, A06_LiveActivity.class);
                intent.putExtra("type", 0);

                contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;
            case R.id.radio_button4:
                intent = new Intent(activity, A08_FinefoodActivity.class);

                contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                break;
            case R.id.radio_button5:

                intent = new Intent(activity, A09_MemberActivity.class);

                contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;


            default:
                break;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The key is the tab id as a decimal string; the local activity manager reuses the
            // activity already registered under that key, so returning to a tab shows the same
            // instance with its state instead of a new one.
            v = getLocalActivityManager().startActivity("" + i, intent).getDecorView();


        } catch (RuntimeException e) {
            // 启动失败时销毁缓存的同名Activity后重新创建
            getLocalActivityManager().destroyActivity("" + i, true);

            // The retry goes through the whole method again, so the same intent flags and
            // background are applied to the recreated activity.
            v = createTabView(i);
        }
        return v;
    }


    /**
     * Numbered messages delivered through the base class select tabs: 7 the Live tab, 9 the
     * radio_button4 tab, 16 the radio_button5 tab; any other code is ignored.
     */
    @Override
    protected void onMessage(Context context, int what) {
        switch (what) {
            case 7:

                showTab(R.id.radio_button2);
                break;
            case 9:

                showTab(R.id.radio_button4);

                break;

            case 16:
                showTab(R.id.radio_button5);
                break;

            default:
                break;
        }
    }

    /**
     * Request code 1 is what the Live tab's "more columns" button uses through
     * getParent().startActivityForResult, so the picker's result arrives here in the group rather
     * than in the child. It is forwarded to the current child cast to A06_LiveActivity, which
     * assumes the Live tab is still current when the picker returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {

                    if (data != null) {

                        ((A06_LiveActivity) getLocalActivityManager().getCurrentActivity()).onChannelResult(requestCode, resultCode, data);

                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * The layout must be set before initViews looks up views, and initViews already shows the
     * first tab, so content appears before location setup or any permission prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a04_home_activity);

        initViews();

        startLocation();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with trackBeginPage in onResume; both use the same page name so the analytics
        // service can match begin and end.
        StatService.trackEndPage(activity, "侧滑");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(activity, "侧滑");
    }


    /**
     * Wires the header buttons and the tab bar, scales the tab icons, then shows the first tab;
     * contentLayout has to be assigned before that final showTab call.
     */
    private void initViews() {
        setPadding(findViewById(R.id.ic_title_main));
        findViewById(R.id.main_left_btn2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Broadcast code 32 goes out through SocialShareHelper; this screen does nothing
                // else on the tap.
                SocialShareHelper.getInstance().sendMessageBroadcast(activity, 32);
            }
        });
        findViewById(R.id.main_left_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, A10_SearchActivity.class));
            }
        });

        //微拍微影
        findViewById(R.id.radio_weipai).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 微拍微影
                startActivity(new Intent(activity, A11_Weipai_videoActivity.class));

                // Mirrors the third-tab handling in showTab: after opening the separate screen the
                // bar goes back to the first tab.
                showTab(R.id.radio_button1);

            }
        });


        // Users whose type is not "1" go to the login screen. For type "1", request type 3 asks
        // the server whether this user code is bound; with isBind "1" the remote-control screen
        // opens with the returned mac and topUserId. A null result or any other isBind leads to
        // phone binding when the stored phone number is empty, otherwise to the QR capture screen.
        // A failed request shows nothing.
        findViewById(R.id.main_left_scans).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否登录
                //是否绑定手机
                //是否绑定电视
                //扫描二维码

                if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {


                    requestHelper.start(3,
                            new TimeoutRequest.RequestCallback() {

                                @Override
                                public Message doRequest() {
                                    return new ServerApi()
                                            .checkBind(activity,
                                                    AppPreferences.getInstance(activity)
                                                            .getUserInfo().getUserCode());
                                }

                                @Override
                                public void onSuccess(Message msg) {


                                    BindInfo bindinfo = (BindInfo) msg.obj;


                                    if (bindinfo != null && bindinfo.getIsBind().equals("1")) {

                                        Intent intent1 = new Intent(activity, Remote_control_Activity.class);
                                        intent1.putExtra("mac", bindinfo.getMac());
                                        intent1.putExtra("topUserId", bindinfo.getTopUserId());


                                        startActivity(intent1);

                                    } else {
                                        if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum().equals("")) {

                                            startActivity(new Intent(activity, O11_BindingPhoneActivity.class));
                                        } else {
                                            Intent openCameraIntent = new Intent(activity, CaptureActivity.class);
                                            startActivity(openCameraIntent);
                                        }
                                    }


                                }

                                @Override
                                public void onFailure(Message msg) {
                                }
                            });


                } else {
                    startActivity(new Intent(activity, O04_LoginActivity.class));

                }

            }
        });


        RadioButton rb = (RadioButton) findViewById(R.id.radio_button1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.radio_button2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.radio_button3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.radio_button4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.radio_button5);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above each
        // label; only buttons 1, 2, 4 and 5 are rescaled, and rb3 is looked up but left as it is.
        Drawable[] drawables = rb.getCompoundDrawables();
        Drawable[] drawables2 = rb2.getCompoundDrawables();
        Drawable[] drawables4 = rb4.getCompoundDrawables();
        Drawable[] drawables5 = rb5.getCompoundDrawables();
        scaleDrawable(drawables[1]);
        scaleDrawable(drawables2[1]);
        scaleDrawable(drawables4[1]);
        scaleDrawable(drawables5[1]);
        // Setting the same drawables back applies the new bounds; all four sides are passed so the
        // other slots are kept.
        rb.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        rb2.setCompoundDrawables(drawables2[0], drawables2[1], drawables2[2], drawables2[3]);
        rb4.setCompoundDrawables(drawables4[0], drawables4[1], drawables4[2], drawables4[3]);
        rb5.setCompoundDrawables(drawables5[0], drawables5[1], drawables5[2], drawables5[3]);
        contentLayout = (ViewGroup) findViewById(R.id.data_layout);


        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_radio);
        // Tab ids from the layout are passed straight to showTab, which tells them apart in
        // createTabView.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);

            }
        });

        // Selects the home tab at startup; this also builds its child activity under the key of
        // radio_button1.
        showTab(R.id.radio_button1);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client, then nulls both fields so a later check sees no client.
        if (locationClient != null) {
            locationClient.onDestroy();

            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Seeds the fallback coordinates when the saved latitude is "0.0" or empty, so AppPreferences
     * always holds some position before the first fix. Without fine location permission it asks
     * for it with request code 1 and returns; onRequestPermissionsResult calls back in after a
     * grant. With permission it builds a client in Hight_Accuracy mode that reports every 1000 ms
     * with address lookup and uses this activity as its listener.
     */
    public void startLocation(){

        if (AppPreferences.getInstance(activity).getLatitude().equals("0.0")){
            AppPreferences.getInstance(activity).setLatitude("28.192856");
            AppPreferences.getInstance(activity).setLongitude("113.020071");
        }
        if (AppPreferences.getInstance(activity).getLatitude().equals("")){
            AppPreferences.getInstance(activity).setLatitude("28.192856");
            AppPreferences.getInstance(activity).setLongitude("113.020071");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }

        locationClient = new AMapLocationClient(this.getApplicationContext());

        locationOption = new AMapLocationClientOption();

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        locationClient.setLocationListener(this);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);

        //设置是否需要地址信息
        locationOption.setNeedAddress(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Refused: the fallback position that startLocation seeded stays.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * 定位回调
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null){
            Message msg = locationHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = 1;
            locationHandler.sendMessage(msg);

        }
    }

    /**
     * Built in a field initializer while the activity is being constructed, so it is bound to that
     * thread's looper; overriding dispatchMessage means messages are handled here directly, and
     * only what 1 is acted on.
     */
    Handler locationHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    Log.d("dispatchMessage: ",aMapLocation.getAddress());
                    // A latitude of exactly zero formats as "0.0", e.g. getLatitude() returning
                    // 0.0 gives the string "0.0", so that fix is treated as unusable and the
                    // fallback coordinates are written instead, leaving the saved address
                    // unchanged.
                    if (aMapLocation != null && !(aMapLocation.getLatitude() + "").equals("0.0")) {
                        String addr = aMapLocation.getAddress();
                        AppPreferences.getInstance(activity).setAddress(addr);
                        AppPreferences.getInstance(activity).setLatitude(aMapLocation.getLatitude() + "");
                        AppPreferences.getInstance(activity).setLongitude(aMapLocation.getLongitude() + "");
                    } else {

                        AppPreferences.getInstance(activity).setLatitude("28.192856");
                        AppPreferences.getInstance(activity).setLongitude("113.020071");
                    }
                    break;
            }
        }
    };
}
