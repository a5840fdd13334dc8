/*
 * Collects feedback text and a contact phone number, checks them, and submits them to the server.
 * Clicking submit copies both fields, and validation then decides whether requestHelper starts the
 * single send request. Success shows a toast and finishes the screen. Failure shows a toast and
 * keeps the entered text.
 */
package com.ct.iptv.module.own.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.itv.R;
import com.tencent.stat.StatService;

public class O15_FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText contentEdit;
	private Button submitButton;
	private String phone;
	private String content;

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		phoneEdit = (EditText) findViewById(R.id.o15_et_phone);
		contentEdit = (EditText) findViewById(R.id.o15_et_content);
		submitButton = (Button) findViewById(R.id.o15_bt_ok);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.o15_bt_ok:
			// doRequest reads these fields, so they are captured before start.
			phone = phoneEdit.getText().toString();
			content = contentEdit.getText().toString();
			// Content is checked first, so when both fields are bad only the content message
			// appears. The phone check needs only 11 or more characters, e.g. a 7-character entry
			// is refused while any 11-character string passes.
			if (content.length() <= 0) {
				ToastUtil.show(activity, "请输入反馈内容");
			} else if (phone.length() < 11) {
				System.out.println("no");
				ToastUtil.show(activity, "请输入正确的手机号码");
			} else {
				System.out.println("yes");
				requestHelper.start(1, requestCallback);
			}
			break;
		default:
			break;
		}
	}

	private RequestCallback requestCallback = new RequestCallback() {
		@Override
		public Message doRequest() {
			// Sends the values captured at the last valid click, together with the stored user
			// code.
			return new ServerApi().sendProblem(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), content, phone);
		}

		@Override
		public void onSuccess(Message msg) {
			ToastUtil.show(activity, "发送反馈信息成功");
			finish();
		}

		@Override
		public void onFailure(Message msg) {
			ToastUtil.show(activity, "发送反馈信息失败");
		}

		@Override
		public void onStart() {}

		@Override
		public void onFinish() {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o15_feedbackactivity);
		showTitle("意见反馈", R.color.white);
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends page-view tracking under the same name that onResume passes to trackBeginPage.
		StatService.trackEndPage(activity, "意见反馈");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "意见反馈");
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}
}
