/*
 * Lets the user preview a recorded short video and publish it with a description. onCreate reads
 * the cover URL and local video path from the intent extras, then initViews wires the player,
 * cover image, share toggle and play button. Tapping submit checks the description, the user type
 * and a bound phone number before starting uploadCallback on the inherited requestHelper. On
 * success the upload can also be shared as a web page through ShareHelper, then result code 123 is
 * set and the page closes. The player callbacks hide the cover while the video plays and show it
 * again at the end.
 */
package com.ct.iptv.module.qupai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

public class Qupai_SubVideo extends BaseActivity implements
		PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnPreparedListener {

	// 视频地址
	private String videoPath, coverUrl, descriptionText;

	private EditText descriptionEdit;
	private ImageView coverView, shareIcon;
	private TextView locationView;

	// 视频播放相关
	private PLVideoView videoView;

	/**
	 * Whether a successful upload also shares to the timeline; it starts off and each tap of the
	 * share button flips it.
	 */
	private boolean shareToPyq = false;

	private TimeoutRequest.RequestCallback uploadCallback = new TimeoutRequest.RequestCallback() {
		@Override
		public Message doRequest() {
			// Runs inside doRequest, so the user code, location, nickname and photo are read from
			// AppPreferences at send time; descriptionText must already be set by the submit
			// click.
			return new ServerApi().uploadShortVideo(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(),
					coverUrl, videoPath,
					AppPreferences.getInstance(activity).getLatitude(), AppPreferences.getInstance(activity).getLongitude(),
					AppPreferences.getInstance(activity).getUserInfo().getNickName(),
					AppPreferences.getInstance(activity).getUserInfo().getPhotoPath(), AppPreferences.getInstance(activity).getUserInfo().getPhotoPath(),
					descriptionText, AppPreferences.getInstance(activity).getUserInfo().getUserCode());
		}

		@Override
		public void onFailure(Message msg) {
			// The failure message text comes from msg.obj.
			ToastUtil.show(activity, msg.obj.toString());
		}

		@Override
		public void onSuccess(Message msg) {
			if (shareToPyq) {
				String s;
				// Uses a fixed title when the description is empty; the same string serves as both
				// title and description of the shared page.
				if (descriptionText.equals("")) {
					s = "IPTV精彩视频";
				} else {
					s = descriptionText;
				}
				// Shares only when the server returned a non-empty id, which is appended to the
				// share page address.
				if (!msg.obj.toString().equals("")) {
					new ShareHelper().shareWebpageWithThumbUrlToTimeline(activity, s, s,
							"http://video-share.example/iptv/shortVideoShare.html?id=" + msg.obj.toString(),
							coverUrl, 0);
					Intent intent = new Intent();
					// Result code 123 tells the calling activity that an upload finished; the page
					// then closes.
					Qupai_SubVideo.this.setResult(123, intent);
					onBackPressed();
					ToastUtil.show(activity, "视频上传成功");
				}
			} else {
				Intent intent = new Intent();
				Qupai_SubVideo.this.setResult(123, intent);
				onBackPressed();
				ToastUtil.show(activity, "视频上传成功");
			}
		}
	};

	/**
	 * 视频播放相关初始值
	 */
	private void initViews() {
		videoView = (PLVideoView) findViewById(R.id.videoview);
		AVOptions options = new AVOptions();
		// Playback is set to use software decoding, start as soon as the source is prepared, and
		// treat the source as a non-live file.
		options.setInteger("get-av-frame-timeout", 10000);
		options.setInteger("timeout", 10000);
		options.setInteger("mediacodec", 0);
		options.setInteger("start-on-prepared", 1);
		options.setInteger("live-streaming", 0);
		videoView.setAVOptions(options);
		videoView.setDisplayAspectRatio(1);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		coverView = (ImageView) findViewById(R.id.video_img);
		ImageLoader.display(coverUrl, coverView, ImageLoader
				.defaultOptions());
		descriptionEdit = (EditText) findViewById(R.id.edit_text);
		locationView = (TextView) findViewById(R.id.my_location);
		locationView.setText(AppPreferences.getInstance(activity).getAddress());

		shareIcon = (ImageView) findViewById(R.id.img_pyq_share);
		findViewById(R.id.button_pyq_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is chosen from the state before flipping, so button_pyq_share01 shows
				// while sharing is on and button_pyq_share02 while it is off.
				if (shareToPyq) {
					shareIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.button_pyq_share02));
				} else {
					shareIcon.setImageDrawable(getResources().getDrawable(
							R.drawable.button_pyq_share01));
				}
				shareToPyq = !shareToPyq;
			}
		});
		findViewById(R.id.video_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the path prepares the video; because start-on-prepared is set, playback
				// starts once prepared, and onPrepared hides the cover.
				videoView.setVideoPath(videoPath);
			}
		});
	}

	/**
	 * 视频播放回调
	 */
	@Override
	public void onCompletion(PLMediaPlayer mp) {
		// Shows the cover again when the clip ends, so the view returns to its starting look.
		coverView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qupai_subideoactivity);
		findViewById(R.id.public_title_bg).setBackgroundColor(
				getResources().getColor(R.color.h000000));// 顶部标题栏背景颜色设置
		showTitle("发布视频", R.color.white);
		setBackButton(R.drawable.public_title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// Missing keys default to empty strings, but getExtras must not return null or this line
		// throws.
		coverUrl = getIntent().getExtras().getString("imgUrl", "");
		videoPath = getIntent().getExtras().getString("videoFile", "");
		initViews();

		findViewById(R.id.video_sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				descriptionText = descriptionEdit.getText().toString();
				// An empty description stops the upload and shows a prompt instead.
				if (!descriptionText.equals("")) {
					// Only user type "1" may upload; other users are sent to login, and type "1"
					// users without a phone number are sent to bind one first.
					if (AppPreferences.getInstance(activity).getUserInfo()
						.getUserType().equals("1")) {
						if (AppPreferences.getInstance(activity).getUserInfo()
								.getPhoneNum().equals("")) {
							startActivity(new Intent(activity,
									O11_BindingPhoneActivity.class));
						} else {
							// Request type 1 on the shared requestHelper runs uploadCallback.
							requestHelper.start(1, uploadCallback);
						}
					} else {
						startActivity(new Intent(activity,
								O04_LoginActivity.class));
					}
				} else {
					ToastUtil.show(activity,"请您简单描述一下！");
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		if (null != videoView) {
			// Stops playback so the player does not keep running after the activity is gone.
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
	@Override
	public void onPrepared(PLMediaPlayer mp) {
		// Hides the cover once the video is prepared and playing starts.
		coverView.setVisibility(View.GONE);
	}
}
