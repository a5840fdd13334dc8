/*
 * Shows the "mac" value passed by the launching intent in a text view, prefixed with two spaces,
 * and closes on the back button. onCreate reads the "mac" and "topUserId" extras, each defaulting
 * to an empty string.
 */
package com.ct.iptv.module.mihua.avtivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.itv.R;

public class Remote_control_Activity extends BaseActivity implements View.OnClickListener {

	private String mac;
	private String topUserId;
	private TextView macText;
	private Button backButton;

	/**
	 * Pressing the back button behaves like the system back key.
	 */
	public void initBackButton() {
		backButton = (Button) findViewById(R.id.iptv_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Remote_control_Activity.this.onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		switch (v.getId()) {
		default:
			break;
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		// getExtras() must return a bundle, so the activity has to be started with extras.
		mac = getIntent().getExtras().getString("mac", "");
		topUserId = getIntent().getExtras().getString("topUserId", "");
		macText = (TextView) findViewById(R.id.iptv_text);
		macText.setText("  " + mac);
		initBackButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
