/*
 * Collects a phone number to bind and hands it to O12_BinDingreCaptchaActivity. A text watcher
 * sends every edit to updateNextButton, which checks it with DateUtil.isMobileNumber. It switches
 * the next button's background and clickability and keeps the last valid number in phoneNumber.
 * Tapping next opens the captcha screen with type "start", removes this activity from AppManager
 * and finishes. When this screen was started with type "start", going back opens A03_MainActivity1
 * first.
 */
package com.ct.iptv.module.own.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.view.owmDefile.ClearEditText;
import com.ct.itv.R;

/**
 * 手机号绑定
 */
public class O11_BindingPhoneActivity extends BaseActivity {
	/**
	 * Holds the last number that passed validation. Later invalid input does not clear it, but it
	 * leaves the button unclickable.
	 */
	private String phoneNumber;
	private LinearLayout nextButton;
	private ClearEditText phoneInput;

	/**
	 * Taken from the "type" extra; it stays empty when no extras are given.
	 */
	private String pageType = "";

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		nextButton = (LinearLayout) findViewById(R.id.ll_next);
		phoneInput = (ClearEditText) findViewById(R.id.o11_edit);

		// 设置清除图标
		Drawable drawableRight = getResources().getDrawable(
				R.drawable.cancel_small);
		// Sizes the clear icon to a dp24 square.
		drawableRight.setBounds(
				0,
				0,
				(int) getResources().getDimension(
						R.dimen.dp24),
				(int) getResources().getDimension(
						R.dimen.dp24));
		phoneInput.setClearDrawable(drawableRight);

		// 监听用户输入
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateNextButton(s.toString());
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						O12_BinDingreCaptchaActivity.class);
				intent.putExtra("phone", phoneNumber);
				intent.putExtra("type", "start");
				startActivity(intent);
				// Finishing here means pressing back on the captcha screen does not return to this
				// one.
				AppManager.getInstance().removeActivity(activity);
				finish();
			}
		});
		// Setting the listener made the button clickable; it stays off until a number is typed.
		updateNextButton(phoneInput.getText().toString());

	}

	/**
	 * Called on every edit and once at setup.
	 */
	protected void updateNextButton(String phone) {
		if (!DateUtil.isMobileNumber(phone)) {
			nextButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_next_1));
			nextButton.setClickable(false);
		} else {
			phoneNumber = phone;
			nextButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_next_2));
			nextButton.setClickable(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Starts the main screen before the default back handling closes this one.
		if (pageType.equals("start")) {
			startActivity(new Intent(activity, A03_MainActivity1.class));
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o11_bindingphone_activity);
		if (getIntent().getExtras() != null) {
			pageType = getIntent().getExtras().getString("type", "");
		}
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
