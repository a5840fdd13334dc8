/*
 * Verifies a phone number by SMS code: as soon as the screen is built it asks the server to send a
 * code, then the user types the code and confirms. One RequestCallback serves both requests.
 * requestHelper's type picks send (1) or verify (2) in doRequest, and picks the follow-up in
 * onSuccess. A successful send starts a 60-second countdown that blocks resending until it ends. A
 * successful verify sends broadcast code 19 and leaves the screen.
 */
package com.ct.iptv.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.itv.R;

public class O12_BinDingreCaptchaActivity extends BaseActivity {

	private EditText captchaEdit;
	private TextView timeText;
	private LinearLayout nextLayout;
	/**
	 * captcha holds the last non-empty text typed. type holds the "type" extra, where "start"
	 * makes back navigation open A03_MainActivity1.
	 */
	private String captcha = "", type = "";
	private CaptchaTimer countDownTimer;
	private String phone,userId;

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		// Counts 60,000 ms down in 1,000 ms steps, and it is started only after a send succeeds.
		countDownTimer = new CaptchaTimer(60 * 1000, 1000);
		timeText = (TextView) findViewById(R.id.time);
		nextLayout = (LinearLayout) findViewById(R.id.ll_next);
		captchaEdit = (EditText) findViewById(R.id.edit);
		captchaEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the confirm area only when the field has text, and copies that text into
				// captcha for the verify request.
				updateNextButton(s.toString());
			}
		});
		timeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resending works only after the countdown has finished, because onTick keeps this
				// view unclickable until onFinish runs.
				requestHelper.start(1, requestCallback);
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestHelper.start(2, requestCallback);
			}
		});
		// The first code is requested without a tap, right after the views are wired.
		requestHelper.start(1, requestCallback);
	}

	private RequestCallback requestCallback = new RequestCallback() {
		@Override
		public Message doRequest() {
			Message msg = null;
			// requestHelper reports the type passed to the last start call: 1 sends the code, 2
			// verifies it.
			switch (requestHelper.getRequestType()) {
			case 1:
				msg = new ServerApi().sendSmsCode(activity,userId,phone);
				break;
			case 2:
				msg = new ServerApi().verifySmsCode(activity,userId,phone,captcha);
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
				countDownTimer.start();
				break;
			case 2://确认回调
				SocialShareHelper.getInstance().sendMessageBroadcast(activity, 19);
				onBackPressed();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailure(Message msg) {
		}
	};


	private void updateNextButton(String content) {
		// An empty field greys the confirm area and makes it unclickable. captcha keeps its
		// earlier value, but it cannot be sent while the area is disabled.
		if (TextUtils.isEmpty(content)) {
			nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_next_1));
			nextLayout.setClickable(false);
		} else {
			nextLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_next_2));
			nextLayout.setClickable(true);
			captcha = content;
		}
	}

	private class CaptchaTimer extends CountDownTimer {
		public CaptchaTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			timeText.setText(getString(R.string.o11_string_03));
			timeText.setTextColor(getResources().getColor(R.color.oragne));
			timeText.setClickable(true);
		}

		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 42,800 ms remaining shows "42S".
			timeText.setText(millisUntilFinished / 1000 + "S");
			timeText.setTextColor(getResources().getColor(R.color.h999999));
			timeText.setClickable(false);
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with type "start", A03_MainActivity1 is launched before this activity
		// finishes, so back leads to it.
		if (type.equals("start")) {
			startActivity(new Intent(activity, A03_MainActivity1.class));
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o12_bindingrecaptcha_activity);
		// The starting Intent carries extras, and "phone" is the number to verify. The user code
		// comes from the stored user info instead.
		phone = getIntent().getExtras().getString("phone", "");
		userId = AppPreferences.getInstance(activity).getUserInfo().getUserCode();
		type = getIntent().getExtras().getString("type", "");
		showTitle(getString(R.string.app_string_10), R.color.white);
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initViews();
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}

}
