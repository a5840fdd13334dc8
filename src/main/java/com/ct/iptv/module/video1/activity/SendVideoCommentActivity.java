/*
 * Collects one comment from the user. Send returns the typed text to the caller under the
 * "commentText" extra with result code 2 and closes. Cancel closes without setting a result, and
 * an empty box only shows a toast. onResume and onPause pass the same page name to StatService, so
 * each begin is paired with an end.
 */
package com.ct.iptv.module.video1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.iptv.base.BaseActivity;
import com.ct.itv.R;
import com.tencent.stat.StatService;

public class SendVideoCommentActivity extends BaseActivity implements View.OnClickListener {

	private EditText commentInput;
	private TextView cancelButton;
	private TextView sendButton;
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tvSend) {
			String value = commentInput.getText().toString();
			// Only empty text is rejected; whitespace-only text is sent.
			if(value.isEmpty()) {
				Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_SHORT).show();
			}
			else {
				Intent intent = new Intent();
				intent.putExtra("commentText", value);
				// The code is 2 rather than RESULT_OK, so a caller has to compare against 2 to
				// read the text.
				setResult(2, intent);
				finish();
			}
		}
		else if(v.getId() == R.id.tvCancel) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_send_comment);
		
		cancelButton = (TextView) findViewById(R.id.tvCancel);
		sendButton = (TextView) findViewById(R.id.tvSend);
		commentInput = (EditText) findViewById(R.id.etCommentText);
		
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(activity, "发送评论页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "发送评论页");
	}
}
