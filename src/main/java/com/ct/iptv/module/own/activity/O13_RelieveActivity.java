/*
 * Shows the user's photo and a partly masked phone number, and removes the binding once the user
 * confirms a dialog. The removal request runs through requestHelper with a loading dialog shown
 * around it. On success it sends broadcast code 19 and closes the screen.
 */
package com.ct.iptv.module.own.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.view.dialog.ConfirmDialog;
import com.ct.iptv.view.dialog.LoadingDialog;
import com.ct.itv.R;
import com.tencent.stat.StatService;

/**
 * 解除绑定
 * 
 */

public class O13_RelieveActivity extends BaseActivity {
	private ImageView headImage;
	private TextView phoneText;// 电话号码
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o13_relieve_activity);
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.app_string_09), R.color.white);
		initViews();
	}

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		phoneText = (TextView) findViewById(R.id.phone_name);
		headImage = (ImageView) findViewById(R.id.o13_head);
		// The photo path and the phone number both come from the stored user info.
		ImageLoader.display(AppPreferences.getInstance(activity).getUserInfo().getPhotoPath(), headImage, ImageLoader.defaultOptions());
		String phone = AppPreferences.getInstance(activity).getUserInfo().getPhoneNum();
		// Keeps the first three characters and everything from index 7, putting four asterisks
		// over indexes 3 to 6. An 11-digit number therefore shows its first 3 and last 4 digits.
		// The number needs at least 7 characters for substring(7) to run.
		phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
		phoneText.setText(phone);
		findViewById(R.id.tv_relieve).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 解除绑定
				// The request starts only from the dialog's confirming listener, so dismissing the
				// dialog sends nothing.
				ConfirmDialog.show(activity, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestHelper.start(1, new RequestCallback() {
							@Override
							public Message doRequest() {
								return new ServerApi().deleteBindInfo(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), "number", "null", "null");
							}

							@Override
							public void onSuccess(Message msg) {
								SocialShareHelper.getInstance().sendMessageBroadcast(activity,19);
								onBackPressed();
							}

							@Override
							public void onFailure(Message msg) {}

							@Override
							public void onStart() {
								// onStart opens the loading dialog and onFinish dismisses it, so
								// onFinish relies on onStart having set loadingDialog.
								loadingDialog = new LoadingDialog(activity,getString(R.string.load), false);
							}

							@Override
							public void onFinish() {
								loadingDialog.dismiss();
							}
						});
					}
				}, getString(R.string.app_cance), getString(R.string.o11_string_05), getString(R.string.o11_string_04));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page-view tracking begun in onResume under the same page name.
		StatService.trackEndPage(activity, "绑定详情页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "绑定详情页");
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}
}
