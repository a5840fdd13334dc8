/*
 * Shows and changes the account's links: the login platform (QQ or WeChat), a phone number, the
 * other social platform, and an IPTV device. initViews fills each row from the user info cached in
 * AppPreferences and attaches its click handler. It then asks the server through checkBind for the
 * device link and caches mac and topUserId before drawing the device row. Each bind, unbind or
 * token request runs through requestHelper, and its success path calls initViews again to redraw.
 * A QR code returned from CaptureActivity to onActivityResult supplies the device id and mac for
 * binding.
 */
package com.ct.iptv.module.own.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.view.dialog.ConfirmDialog;
import com.ct.iptv.view.dialog.LoadingDialog;
import com.ct.iptv.zxing.activity.CaptureActivity;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.tencent.stat.StatService;

/**
 * 账号绑定
 */
public class O10_BindingActivity extends BaseActivity {

	/**
	 * The platform that is not the login one: "weixin" when the bind key is "qq", otherwise "qq".
	 * It decides which second row is drawn.
	 */
	private String otherPlatform;
	private ImageView linkTvIcon;
	private TextView linkTv1Text;
	private TextView linkTv2Text;
	private TextView linkTv3Text;
	/**
	 * Only the unlink requests create this dialog, in onStart, and dismiss it in onFinish.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Set from the scanned code in onActivityResult and read by the bind request that follows it.
	 */
	private String mac;

	private String topUserId;

	/**
	 * Runs again after every successful change, so each listener is replaced and checkBind is sent
	 * again on every redraw.
	 */
	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		// 第一个账号的头像图片
		ImageView firstImg = (ImageView) findViewById(R.id.first_img);
		// 账号名称
		TextView firstZhanghao = (TextView) findViewById(R.id.first_zhanghao);
		// 账号昵称
		TextView firstName = (TextView) findViewById(R.id.first_name);
		// LinkTv
		linkTv1Text = (TextView) findViewById(R.id.text_linktv1);
		linkTv2Text = (TextView) findViewById(R.id.text_linktv2);
		linkTv3Text = (TextView) findViewById(R.id.text_linktv3);
		linkTvIcon = (ImageView) findViewById(R.id.icons_linktv);

		// Any bind key other than "qq" is shown as WeChat.
		if (AppPreferences.getInstance(activity).getUserInfo().getBindKey()
				.equals("qq")) {
			firstImg.setImageDrawable(getResources().getDrawable(
					R.drawable.icons_qq_1));
			firstZhanghao.setText("QQ");
			otherPlatform = "weixin";
		} else {
			firstImg.setImageDrawable(getResources().getDrawable(
					R.drawable.icons_wx));
			firstZhanghao.setText("微信");
			otherPlatform = "qq";
		}

		firstName.setText(AppPreferences.getInstance(activity).getUserInfo()
				.getNickName());

		// 手机绑定图片
		ImageView phoneImg = (ImageView) findViewById(R.id.phone_img);
		// 手机号码
		TextView phoneNum = (TextView) findViewById(R.id.phone_num);
		// 手机绑定状态
		TextView phoneText = (TextView) findViewById(R.id.phone_text);

		String phoneNumStr = AppPreferences.getInstance(activity)
				.getUserInfo().getPhoneNum();

		// An empty number marks the phone as unbound.
		if (phoneNumStr.equals("")) {
			phoneImg.setImageDrawable(getResources().getDrawable(
					R.drawable.icons_phone_2));
			phoneText.setText("未绑定");
		} else {
			phoneImg.setImageDrawable(getResources().getDrawable(
					R.drawable.icons_phone_1));
			// Keeps the first three characters and everything from index 7, e.g. 13812345678
			// becomes 138****5678, so a bound number needs at least seven characters.
			phoneNum.setText(phoneNumStr.substring(0, 3) + "****"
					+ phoneNumStr.substring(7, phoneNumStr.length()));
			phoneText.setText("已绑定");
		}

		// The phone state is read again at click time, not taken from the value drawn above.
		findViewById(R.id.ll_bindingphone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum()
								.equals("")) {
							startActivity(new Intent(activity,
									O11_BindingPhoneActivity.class));
						} else {
							startActivity(new Intent(activity,
									O13_RelieveActivity.class));
						}

					}
				});

		// 第二个账号的头像图片
		ImageView sendImg = (ImageView) findViewById(R.id.send_img);
		// 账号名称
		TextView sendZhanghao = (TextView) findViewById(R.id.send_zhanghao);
		// 账号昵称
		TextView sendName = (TextView) findViewById(R.id.send_name);
		// 账号绑定状态
		TextView sendText = (TextView) findViewById(R.id.send_text);

		// The second row is the ll_bindingqq view for both platforms; only its labels, icon and
		// listener differ.
		if (otherPlatform.equals("qq")) {
			sendZhanghao.setText("QQ");
			if (AppPreferences.getInstance(activity).getUserInfo().getQq()
					.equals("")) {
				sendImg.setImageDrawable(getResources().getDrawable(
						R.drawable.icons_qq_2));
				sendName.setText("未绑定");
				sendText.setText("未绑定");
				findViewById(R.id.ll_bindingqq).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// QQ login starts only when the QQ app is installed; otherwise a
								// toast is shown.
								if (SocialShareHelper.getInstance()
										.isQqInstalled(activity)) {
									new ShareHelper().loginQQ(activity);
								} else {
									ToastUtil.show(activity,
											R.string.errcode_app03);
								}

							}
						});
			} else {
				sendImg.setImageDrawable(getResources().getDrawable(
						R.drawable.icons_qq_1));
				sendName.setText("已绑定");
				sendText.setText("已绑定");
				findViewById(R.id.ll_bindingqq).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Unlinks at once, with no confirmation, sending the user code,
								// "party", "qq" and the stored QQ id; success only redraws from
								// preferences.
								requestHelper.start(1,
										new RequestCallback() {
											@Override
											public Message doRequest() {
												return new ServerApi()
														.deleteBindInfo(
																activity,
																AppPreferences
																		.getInstance(
																				activity)
																		.getUserInfo()
																		.getUserCode(),
																"party",
																"qq",
																AppPreferences
																		.getInstance(
																				activity)
																		.getUserInfo()
																		.getQq());
											}

											@Override
											public void onStart() {
												loadingDialog = new LoadingDialog(
														activity,
														getString(R.string.load),
														false);
											}

											@Override
											public void onSuccess(Message msg) {
												initViews();
											}

											@Override
											public void onFailure(Message msg) {

											}

											@Override
											public void onFinish() {
												// Depends on onStart having created the dialog
												// before this runs.
												loadingDialog.dismiss();
											}

										});
							}
						});

			}
		} else {
			sendZhanghao.setText("微信");
			if (AppPreferences.getInstance(activity).getUserInfo().getWeixin()
					.equals("")) {
				sendImg.setImageDrawable(getResources().getDrawable(
						R.drawable.icons_wx_2));
				sendName.setText("未绑定");
				sendText.setText("未绑定");
				findViewById(R.id.ll_bindingqq).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// WeChat authorization starts only when WeChat is installed;
								// otherwise a toast is shown.
								if (SocialShareHelper.getInstance()
										.isWeChatInstalled(activity)) {
									new ShareHelper().sendWeChatAuth(activity);
								} else {
									ToastUtil.show(activity,
											R.string.errcode_app02);
								}

							}
						});
			} else {
				sendImg.setImageDrawable(getResources().getDrawable(
						R.drawable.icons_wx));
				sendName.setText("已绑定");
				sendText.setText("已绑定");
				findViewById(R.id.ll_bindingqq).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Same unlink as the QQ branch, sending "weixin" and the stored
								// WeChat id.
								requestHelper.start(1,
										new RequestCallback() {
											@Override
											public Message doRequest() {
												return new ServerApi()
														.deleteBindInfo(
																activity,
																AppPreferences
																		.getInstance(
																				activity)
																		.getUserInfo()
																		.getUserCode(),
																"party",
																"weixin",
																AppPreferences
																		.getInstance(
																				activity)
																		.getUserInfo()
																		.getWeixin());
											}

											@Override
											public void onStart() {
												loadingDialog = new LoadingDialog(
														activity,
														getString(R.string.load),
														false);
											}

											@Override
											public void onSuccess(Message msg) {
												initViews();
											}

											@Override
											public void onFailure(Message msg) {

											}

											@Override
											public void onFinish() {
												loadingDialog.dismiss();
											}

										});
							}
						});

			}
		}

		// Request type 10 fetches the device link. The device row's text and its listener are set
		// only when this succeeds.
		requestHelper.start(10, new RequestCallback() {
			@Override
			public Message doRequest() {
				return new ServerApi()
						.checkBind(
								activity,
								AppPreferences.getInstance(activity)
										.getUserInfo().getUserCode());
			}

			@Override
			public void onSuccess(Message msg) {
				BindInfo bindInfo = (BindInfo) msg.obj;
				// A link is accepted only when isBind is "1". Anything else, or a null BindInfo,
				// clears the cached mac and topUserId so the row shows unbound.
				if (bindInfo != null&&bindInfo.getIsBind().equals("1")) {
					AppPreferences.getInstance(activity).setTopUserId(bindInfo.getTopUserId());
					AppPreferences.getInstance(activity).setMac(bindInfo.getMac());
				}else{
					AppPreferences.getInstance(activity).setTopUserId("");
					AppPreferences.getInstance(activity).setMac("");
				}

				// An empty mac is the unbound marker used throughout this class.
				if (AppPreferences.getInstance(activity).getMac().equals("")) {
					linkTvIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.icons_linktv_2));
					linkTv1Text.setText("未绑定IPTV设备");
					linkTv2Text.setText("未绑定");
					linkTv3Text.setText("未绑定");
				} else {
					linkTvIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.icons_linktv_1));
					linkTv1Text.setText("已绑定"+ AppPreferences.getInstance(activity).getMac()+"设备");
					linkTv2Text.setText("已绑定");
					linkTv3Text.setText("已绑定");
				}

				findViewById(R.id.ll_bindingiptv).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Binding needs a phone number first. With one, the scanner opens
								// with request code 0, which onActivityResult handles.
								if (AppPreferences.getInstance(activity).getMac().equals("")) {
									if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum()
											.equals("")) {
										startActivity(new Intent(activity,
												O11_BindingPhoneActivity.class));
									} else {
										Intent intent1=new Intent(activity, CaptureActivity.class);
										startActivityForResult(intent1, 0);
									}
								}else{

									  // 确定解绑
								 ConfirmDialog.show(activity, new View.OnClickListener() {//确定
				                  	@Override
				                  	public void onClick(View v) {
				                  		
				                  		// Unlinking sends the cached mac and topUserId. Only a
				                  		// result of "1" clears them and redraws; any other result
				                  		// leaves the cache as it was.
				                  		requestHelper.start(1,new RequestCallback(){

				                  			@Override
				                  			public Message doRequest() {
				                  				return new ServerApi().unbindTopuser(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(),
				                  						AppPreferences.getInstance(activity).getMac(), AppPreferences.getInstance(activity).getTopUserId());
				                  			}

				                  			@Override
				                  			public void onFailure(Message msg) {
				                  				
				                  			}

				                  			@Override
				                  			public void onSuccess(Message msg) {
				                  				String result=msg.obj.toString();
				                  				if(result.equals("1")){
				                  					AppPreferences.getInstance(activity).setTopUserId("");
				                  					AppPreferences.getInstance(activity).setMac("");
				                  					initViews();
				                  				}
				                  				
				                  			}
				                  			
				                  			
				                  		});
				                  	}
				                  }, new View.OnClickListener() {//取消
				                  	@Override
				                  	public void onClick(View v) {
				                  	}
				                  }, "确定解除", "取消解除", "您是否取消与电视的绑定关系！");
								}

							}
						});
			}

			@Override
			public void onFailure(Message msg) {
				// On failure the cache is cleared, but the device row keeps its layout text and
				// gets no listener.
				AppPreferences.getInstance(activity).setTopUserId("");
				AppPreferences.getInstance(activity).setMac("");
			}
		});
	}

	@Override
	protected void onMessage(Context context, int message) {
		// Message 0 starts request type 1 (WeChat token) and message 1 starts type 2 (QQ user
		// info), both on taskCallback; 19 and 20 only redraw.
		switch (message) {
		case 0:
			requestHelper.start(1, taskCallback);
			break;
		case 1:
			requestHelper.start(2, taskCallback);
			break;

		case 19:
		case 20:
			initViews();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scanner result, request code 0 with data, is handled.
		if (requestCode == 0&& resultCode == RESULT_OK && data != null) {
			String content = data.getStringExtra("codedContent");
			// The text is split on the userid string resource, and the part after it on the mac
			// string resource. For X + userid + ID + mac + MAC this gives topUserId ID and mac
			// MAC. split treats both resources as regular expressions, and a code missing either
			// marker is ignored.
			String[] allinfo = content
					.split(getString(R.string.userid));
			String[] idAndmac = null;
			if(allinfo.length>1){
				idAndmac = allinfo[1]
						.split(getString(R.string.mac));
			}
			if (idAndmac != null && idAndmac.length > 1) {
				mac = idAndmac[1];
				topUserId = idAndmac[0];
				requestHelper.start(2,new RequestCallback(){

					@Override
					public Message doRequest() {
						return new ServerApi().bindTopuser(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), mac, topUserId);
					}

					@Override
					public void onFailure(Message msg) {
						ToastUtil.show(activity,msg.obj.toString());
					}

					@Override
					public void onSuccess(Message msg) {
						String result = msg.obj.toString();
						// Success is matched on the exact text "成功". The pair is then cached,
						// message 20 is broadcast, and the remote control screen opens with both
						// values. Any other text is shown as a toast.
						if (result.equals("成功")) {
							AppPreferences.getInstance(activity).setTopUserId(topUserId);
							AppPreferences.getInstance(activity).setMac(mac);
							SocialShareHelper.getInstance().sendMessageBroadcast(activity, 20);
							Intent intent = new Intent(activity,Remote_control_Activity.class);
							intent.putExtra("mac", mac);
							intent.putExtra("topUserId", topUserId);
							startActivity(intent);
						} else {
							ToastUtil.show(activity,msg.obj.toString());
						}
						
					}
					
				});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o10_bindingactivity);
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.app_string_09), R.color.white);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops requestHelper before the base teardown runs.
		requestHelper.stop();
		super.onDestroy();
	}

	/**
	 * One callback serves several request types. Both doRequest and onSuccess branch on
	 * requestHelper.getRequestType(), so the type passed to start selects the call, and any other
	 * type returns a null Message.
	 */
	private RequestCallback taskCallback = new RequestCallback() {

		@Override
		public Message doRequest() {
			Message message = null;
			switch (requestHelper.getRequestType()) {
			case 1:
				message = new ServerApi().getWeixinAccessToken(activity,
						AppPreferences.getInstance(activity).getWeixinCode(),
						AppPreferences.getInstance(activity).getUserInfo().getUserCode());
				break;
			case 2:
				message = new ServerApi().getQqUserInfo(
						activity,
						AppPreferences.getInstance(activity).getAccessToken(),
						"YOUR_QQ_APP_ID",
						AppPreferences.getInstance(activity).getOpenId(),
						AppPreferences.getInstance(activity).getUserInfo()
								.getUserCode());
				break;
			default:
				break;

			}
			return message;
		}

		@Override
		public void onSuccess(Message msg) {
			// Both handled types only redraw, and failures are ignored.
			switch (requestHelper.getRequestType()) {
			case 1:
			case 2:
				initViews();
			}
		}

		@Override
		public void onFailure(Message msg) {

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Page timing ends here under the same page name that onResume begins.
		StatService.trackEndPage(activity, "账号绑定页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "账号绑定页");
	}
}
