/*
 * Lets the user pick one of three quality options and returns the chosen option's label to its
 * caller. The label received in the Type extra picks the radio button checked at start. Each row
 * click checks its own button, unchecks the other two, and stores quality 1, 2 or 3 in
 * AppPreferences straight away. onBackPressed then sends the label of the checked button back with
 * RESULT_OK.
 */
package com.ct.iptv.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.itv.R;

public class O09_QualityActivity extends BaseActivity {
	private String type;
	private RadioButton qualityRadio1;
	private RadioButton qualityRadio2;
	private RadioButton qualityRadio3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o09_quality_activity);
	
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.app_string_08), R.color.white);
		
		// Without a Type value, the first option's label is used as the default.
		type = getIntent().getExtras().getString("Type", getString(R.string.o08_string_09));
		initViews();
		
		// A label matching neither of the first two strings checks the third option.
		if(type.equals(getString(R.string.o08_string_09))){
			qualityRadio1.setChecked(true);
		}else if(type.equals(getString(R.string.o08_string_10))){
			qualityRadio2.setChecked(true);
		}else{
			qualityRadio3.setChecked(true);
		}
	}

	private void initViews(){
		setPadding(findViewById(R.id.ic_title_public));
		qualityRadio1 = (RadioButton) findViewById(R.id.o09_radio_01);
		qualityRadio2 = (RadioButton) findViewById(R.id.o09_radio_02);
		qualityRadio3 = (RadioButton) findViewById(R.id.o09_radio_03);
		
		findViewById(R.id.o09_lin_01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard skips clicks on a row that is already selected, so the preference is
				// written only on a real change.
				if(!qualityRadio1.isChecked()){
					qualityRadio1.setChecked(true);
					qualityRadio2.setChecked(false);
					qualityRadio3.setChecked(false);
					AppPreferences.getInstance(activity).setQuality(1);
				}
			}
		});
		findViewById(R.id.o09_lin_02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!qualityRadio2.isChecked()){
					qualityRadio1.setChecked(false);
					qualityRadio2.setChecked(true);
					qualityRadio3.setChecked(false);
					AppPreferences.getInstance(activity).setQuality(2);
				}
			}
		});
		findViewById(R.id.o09_lin_03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!qualityRadio3.isChecked()){
					qualityRadio1.setChecked(false);
					qualityRadio2.setChecked(false);
					qualityRadio3.setChecked(true);
					AppPreferences.getInstance(activity).setQuality(3);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The header back button also calls this method, so both ways out return a result. The
		// caller compares the label and maps it back to the quality code.
		Intent intent = new Intent();
		if(qualityRadio1.isChecked()){
			intent.putExtra("Type", getString(R.string.o08_string_09));
		}else if(qualityRadio2.isChecked()){
			intent.putExtra("Type", getString(R.string.o08_string_10));
		}else {
			intent.putExtra("Type", getString(R.string.o08_string_11));
		}
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
