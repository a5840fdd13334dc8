/*
 * Shows the app settings screen: video quality, a data-usage reminder switch, a time-shift switch,
 * account binding, feedback, logout, cache size and clearing, and the version number. Each switch
 * reads its flag from AppPreferences to draw its icon and flips that flag on click. Quality is
 * changed in O09_QualityActivity, started with request code 2. That activity returns a label,
 * which onActivityResult maps back to a stored quality code of 1, 2 or 3. Logout runs a ServerApi
 * request through the shared requestHelper, which onDestroy stops.
 */
package com.ct.iptv.module.own.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.FileUtils;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.dialog.ConfirmDialog;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.io.File;

public class O08_MySetupActivity extends BaseActivity {
	private ImageView netSwitch;//免流量提醒
	private ImageView tsSwitch;//时移功能
	private TextView qualityText;
	private TextView cacheText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o08_mysetup_activity);
	
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.app_setting), R.color.white);
		initViews();
		setPadding(findViewById(R.id.ic_title_public));
	}
	
	private void initViews(){
		//画质
		qualityText = (TextView) findViewById(R.id.o08_quality_setting);
		// Stored quality 0 has no label of its own, so the label is picked from the network:
		// o08_string_11 on Wi-Fi, o08_string_09 otherwise. Values 1, 2 and 3 map to o08_string_09,
		// o08_string_10 and o08_string_11, and any other value leaves the text unchanged.
		switch (AppPreferences.getInstance(activity).getQuality()) {
		case 0:
			if(NetworkUtils.isWifiConnected(activity))
				qualityText.setText(getString(R.string.o08_string_11));
			else 
				qualityText.setText(getString(R.string.o08_string_09));
			break;
		case 1:
			qualityText.setText(getString(R.string.o08_string_09));
			break;
		case 2:
			qualityText.setText(getString(R.string.o08_string_10));
			break;
		case 3:
			qualityText.setText(getString(R.string.o08_string_11));
			break;
		}
		//免流量提醒---流量模式
		netSwitch = (ImageView) findViewById(R.id.o08_net_setting_img);
		if(AppPreferences.getInstance(activity).isWifiFlag()){
			netSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		}else {
			netSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
		findViewById(R.id.o08_net_setting_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is switched to the opposite of the current flag first, and then the
				// flag itself is inverted, so the icon and the stored value stay in step.
				if(AppPreferences.getInstance(activity).isWifiFlag()){
					netSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				}else{
					netSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
				AppPreferences.getInstance(activity).setWifiFlag(!AppPreferences.getInstance(activity).isWifiFlag());
			}
		});
		//时移功能
		tsSwitch = (ImageView) findViewById(R.id.o08_ts_setting_img);
		// The time-shift icon is inverted against its flag: switch_on is drawn when isTimeShift()
		// is false.
		if(!AppPreferences.getInstance(activity).isTimeShift()){
			tsSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
		}else {
			tsSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
		}
		findViewById(R.id.o08_ts_setting_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This keeps the inverted mapping: if the flag is true now, it becomes false,
				// which is drawn as switch_on.
				if(AppPreferences.getInstance(activity).isTimeShift()){
					tsSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}else {
					tsSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				}
				AppPreferences.getInstance(activity).setTimeShift(!AppPreferences.getInstance(activity).isTimeShift());
			}
		});
		
		//画质选择
		findViewById(R.id.ll_quality).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,O09_QualityActivity.class);
				// The label now shown is passed on, so the quality screen can preselect the
				// matching radio button.
				intent.putExtra("Type", qualityText.getText().toString());
				startActivityForResult(intent, 2);
			}
		});
		
		//绑定
		findViewById(R.id.ll_binding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only users whose type is "1" reach the binding screen; every other type is sent
				// to login.
				if(AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")){
					Intent intent = new Intent(activity, O10_BindingActivity.class);
					startActivity(intent);
				}else{
					startActivity(new Intent(activity, O04_LoginActivity.class));
				}
			}
		});
		
		//意见反馈
		findViewById(R.id.o08_ll_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, O15_FeedbackActivity.class);
				startActivity(intent);
			}
		});

		//退出登录
		findViewById(R.id.login_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Task id 1 on requestHelper. The failure callback is empty, so a failed request
				// leaves the local login state unchanged.
				requestHelper.start(1, new TimeoutRequest.RequestCallback() {
					
					@Override
					public Message doRequest() {
						return new ServerApi().initUser(activity);
					}
					
					@Override
					public void onSuccess(Message msg) {
						ToastUtil.show(activity, "已退出登陆！");
						// Blanks the stored union id and broadcasts message code 4 through
						// SocialShareHelper, so other screens can react to the logout.
						AppPreferences.getInstance(activity).setUnionId("");
		        		
		        		//发送广播
		    			SocialShareHelper.getInstance().sendMessageBroadcast(activity, 4);
					}
					
					@Override
					public void onFailure(Message msg) {

					}
				});
			}
		});
		
		//缓存清理---清除大小---点击清空缓存
		cacheText = (TextView) findViewById(R.id.o08_clear_lv);
		// The size shown is the combined size of four places: the image cache, the file cache, the
		// log directory and the app's databases directory.
		File[] files = { new File(NetworkUtils.getImageCachePath()),
				new File(NetworkUtils.getCacheFilePath()),
				new File(NetworkUtils.getLogPath()),
				new File("/data/data/" + activity.getPackageName() + "/databases")};// 记录文件的大小 
		cacheText.setText(FileUtils.getFormattedSize(files));
		// 清空缓存
		findViewById(R.id.o08_clear_lin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog.show(activity, null, 
						new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// On confirm, the IPTV directory under the external path is deleted,
							// and the label is set to "0M" without measuring again.
							File cacheDir = new File(NetworkUtils.getExternalPath()
									+ File.separator + "/IPTV");
							FileUtils.deleteFile(cacheDir.toString());
							cacheText.setText("0M");
						}
					}, getString(R.string.app_cance), "立即清理", "清除缓存？");
				return;
			}
		});
		
		
		// 关于我们
		findViewById(R.id.o08_ll_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.show(activity, "当前的版本为V" + getVersionName());
			}
		});
	}
	//获取当前版本号
	private String getVersionName() {  
        // This default is returned only when the package lookup throws NameNotFoundException.
        String versionName = "1.1.0";  
        PackageManager packageManager = getPackageManager();  
        try {  
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);  
            versionName = info.versionName;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return versionName;  
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// Only an OK result carrying data is handled; any other request code or result leaves
			// the quality unchanged.
			if (resultCode == RESULT_OK ) {
				if(data!=null){
					// The preference is written only when the returned label differs from the one
					// shown. Any label other than o08_string_09 or o08_string_10 is stored as 3.
					if(!data.getExtras().getString("Type", "").equals(qualityText.getText().toString())){
						if(data.getExtras().getString("Type", "").equals(getString(R.string.o08_string_09))){
							AppPreferences.getInstance(activity).setQuality(1);
						}else if(data.getExtras().getString("Type", "").equals(getString(R.string.o08_string_10))){
							AppPreferences.getInstance(activity).setQuality(2);
						}else{
							AppPreferences.getInstance(activity).setQuality(3);
						}
					}
					qualityText.setText(data.getExtras().getString("Type", ""));
				}
			}
		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy(){
		// The pending request is stopped before teardown, so the logout callbacks do not run
		// against a destroyed activity.
		requestHelper.stop();
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		StatService.trackBeginPage(activity, "设置页");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		StatService.trackEndPage(activity, "设置页");
	}

}
