/*
 * Shows one live TV channel: it plays the stream, switches between two stream qualities, manages
 * portrait and landscape layouts, and handles favorites, sharing, casting to a set-top box and
 * changing channel. onCreate wires the views and starts a type 2 play-info request through the
 * inherited requestHelper with dataCallback. On success the callback stores channelSchedule and
 * playInfo, and refreshChannelInfo then either shows the mobile-data tip or calls switchStream.
 * switchStream picks videoUrl by streamType, re-prepares the player and schedules a heartbeat. The
 * player itself is created in startPlayback once the SurfaceView's surface exists. Touch gestures,
 * the phone-call listener and the lifecycle methods all act on the same player, playing flag and
 * controlsVisible state.
 */
package com.ct.iptv.module.video1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.entitys.ChannelInfo2;
import com.ct.iptv.entitys.ChannelSchedule;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.entitys.ShareInfo;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.adapter.TabFragmentAdapter;
import com.ct.iptv.module.video1.fragment.CommentFragment;
import com.ct.iptv.module.video1.fragment.VideoReviewFragment;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.video1.popup.StreamSwitchPopup;
import com.ct.iptv.module.video1.orientation.OrientationController;
import com.ct.iptv.module.video1.orientation.OrientationController.OrientationCallback;
import com.ct.iptv.module.video1.slidingtab.SlidingTabLayout;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.device.CommandBuilder;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.view.dialog.ShareDialog;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.ctc.mihua.itv.CtrlPointSDK;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view registered with setOnClickListener(this) is routed through onClick's switch on its
 * view id, so a new clickable control needs both a registration in onCreate and a case there.
 */
public class VideoDetail1Activity extends BaseFragmentActivity implements OnClickListener {
	private static final String TAG = VideoDetail1Activity.class.getSimpleName();

	private FrameLayout videoFrame;
	private LinearLayout fullscreenBottomBar;
	private LinearLayout fullscreenTopBar;
	private LinearLayout smallscreenBottomBar;
	private RelativeLayout smallscreenTopBar;
	/**
	 * intent 接受参数
	 */
	private ChannelInfo channelInfo;
	/**
	 * Set only by a successful type 2 response; refreshChannelInfo reads its tabs and the
	 * heartbeat reads its history code from it.
	 */
	private ChannelSchedule channelSchedule;
	/**
	 * Stays null until the first type 2 response, so toggleFavorite, playOnStb, showShareDialog
	 * and switchStream all return or skip while it is null. The adapter rows read it without a
	 * check; the channel list is first filled by a request issued after playInfo has been set.
	 */
	private ChannelInfo2 playInfo;
	
	/**
	 * Cached after the first successful fetch in showShareDialog, so later share taps open the
	 * dialog without another request.
	 */
	private ShareInfo shareInfo;
	/**
	 * 视频视图
	 */
	private SurfaceView surfaceView;
	/**
	 * 底部布局
	 */
	private LinearLayout footFrame;
	/**
	 * 播放器
	 */
	private PLMediaPlayer player;
	/**
	 * 视频区域宽度
	 */
	private int screenWidth;
	/**
	 * 视频区域高度
	 */
	private int screenHeight;
	/**
	 * 屏幕方向
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * 直播视频地址
	 */
	private String videoUrl;

	private LinearLayout lockLayout;
	private ImageView lockButton;
	private ImageView playButton;

	private ImageView fullScreenButton;
	private ImageView exitFullScreenButton;
	private ImageView backButton;

	private LinearLayout commentButton;

	private ImageView favoriteButton;
	private ImageView shareButton;

	private ImageView touyingButton;
	private ImageView videoTouyingButton;
	private ImageView volumeButton;

	private ImageView fullFavoriteButton;
	private ImageView fullShareButton;

	private ImageView tuHaoButton;
	private ImageView liuLiangButton;
	private RelativeLayout networkTipLayout;
	/**
	 * Recomputed in refreshChannelInfo as "user is not marked wealthy"; onMessage type 18 only
	 * shows the tip and pauses when it is true.
	 */
	private boolean showNetworkTip;

	private GestureDetector gestureDetector;
	/**
	 * 标清/高清 按钮
	 */
	private TextView smallSwitchStreamText;
	private TextView fullSwitchStreamText;
	private TextView channelNameText;
	private TextView programNameText;
	private TextView fullChannelNameText;
	/**
	 * 切换列表按钮
	 */
	private TextView changeChannelButton;
	private ListView channelListView;
	private ChannelListAdapter channelAdapter;
	private List<MediaInfo> channelList;
	private ViewPager viewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> pageTitles = new ArrayList<String>();
	/**
	 * Only the value 3 selects the H stream path in switchStream; every other value, including the
	 * intent's initial value, selects the S path.
	 */
	private int streamType;

	private CommentFragment commentFragment;
	private VideoReviewFragment reservationFragment;

	private Handler hideHandler = new Handler();
	/**
	 * Tracks whether the bars for the current orientation are meant to be visible; toggleControls
	 * flips it and the layout methods read it after a rotation.
	 */
	private boolean controlsVisible = true; //控件可视标识
	/**
	 * Changed only by togglePlayPause. onPause, onResume and the phone listener drive the player
	 * directly and leave this flag alone.
	 */
	private boolean playing = true; // 播放暂停标识
	/**
	 * While true, swipes do not change volume or brightness, and toggleControls shows only the
	 * lock button in landscape.
	 */
	private boolean screenLocked = false; // 锁屏标识

	private AudioManager audioManager;
	/**
	 * Filled from getStreamMaxVolume in onCreate; adjustVolume scales the swipe fraction by it and
	 * clamps to it.
	 */
	private int maxVolume;

	/**
	 * -1 means no volume swipe is in progress. adjustVolume captures the real volume on its first
	 * call of a swipe, and resetHideTimer sets the value back to -1 when the finger lifts.
	 */
	private int startVolume = -1;
	/**
	 * Negative means no brightness swipe is in progress, in the same way as startVolume.
	 */
	private float startBrightness = -1f;

	private AVOptions avOptions;

	private ProgressBar volumeProgress;
	private ProgressBar brightnessProgress;
	private LinearLayout volumeLayout;
	private LinearLayout brightnessLayout;
	
	private OrientationController orientationHelper; // 方向控制
	/**
	 * Kept in a final field so onDestroy can unregister the same instance it registered in
	 * onCreate.
	 */
	private final PhoneCallListener phoneListener = new PhoneCallListener();

	
	/**
	 * Calls toggleControls rather than a hide method, so it hides the bars only if they are
	 * visible when it fires. If they were already hidden it shows them again.
	 */
	Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			toggleControls();
		}
	};
	/**
	 * 隐藏音量、亮度定时器 handler
	 */
	private Handler barHideHandler = new Handler() {
		// Handles message 0, which resetHideTimer posts 500 ms after a touch ends, and hides both
		// adjustment overlays. The null check covers a message that arrives before onCreate has
		// found the views.
		public void handleMessage(android.os.Message msg) {
			if (volumeLayout != null) {
				volumeLayout.setVisibility(View.GONE);
				brightnessLayout.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Once a swipe qualifies as vertical this stays true until ACTION_UP reaches resetHideTimer.
	 * Later moves therefore keep adjusting even if they drift sideways past the 30 px limit.
	 */
	private boolean isScrolling = false;
	
	private boolean autoHideEnabled=true;

	/**
	 * 收藏接口
	 */
	private void toggleFavorite() {
		// A user type of "1" goes on to the favorite request; any other type opens the login
		// screen instead. Collect state 1 sends request 4 (remove), and any other state sends 3
		// (add). If playInfo is still null the tap does nothing.
		if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
			if (playInfo != null) {
				if (playInfo.getCollectState() == 1) {
					requestHelper.start(4, dataCallback);
				} else {
					requestHelper.start(3, dataCallback);
				}
			}
		} else {
			Intent intent = new Intent(activity, O04_LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 隐藏调整音量计时器
	 */
	private void resetHideTimer() {
		// Clearing both baselines makes the next swipe read fresh values. removeMessages cancels
		// an earlier pending hide, so the overlay disappears 500 ms after the last lift rather
		// than after the first one.
		startVolume = -1;
		startBrightness = -1f;
		isScrolling = false;
		barHideHandler.removeMessages(0);
		barHideHandler.sendEmptyMessageDelayed(0, 500);
	}
	/**
	 * 调节音量
	 * @param percent
	 */
	private void adjustVolume(float percent) {
		// percent is the vertical drag since the swipe began, as a fraction of the video height,
		// and is positive upward. Example: maxVolume 15, baseline 5, drag 0.4 gives 5 + 6 = 11,
		// and the progress bar shows 11 / 15 * 100 = 73. A drag of -0.5 gives -2.5, which is
		// clamped to 0.
		if (startVolume == -1) {
			startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (startVolume < 0) {
				startVolume = 0;
			}
			volumeLayout.setVisibility(View.VISIBLE);
			brightnessLayout.setVisibility(View.GONE);
		}

		// The new value is computed from the baseline captured at swipe start, not from the
		// current volume, so repeated calls during one swipe do not add up.
		float finalVolume = startVolume + maxVolume * percent;
		if (finalVolume > maxVolume) {
			finalVolume = maxVolume;
		} else if (finalVolume < 0) {
			finalVolume = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) finalVolume, 0);
		volumeProgress.setProgress((int) (finalVolume / maxVolume * 100));
	}
	/**
	 * 调节亮度
	 * @param percent
	 */
	private void adjustBrightness(float percent) {
		// A window brightness of zero or below, including the negative value that means "follow
		// the system setting", is replaced by 0.5 as the swipe's starting point. Only this
		// window's attribute changes, never the system setting. Example: baseline 0.5 and drag 0.3
		// give 0.8, shown as 80 on the progress bar. The result is held within 0.01 to 1.0.
		if (startBrightness < 0) {
			startBrightness = getWindow().getAttributes().screenBrightness;
			if (startBrightness <= 0.0f) {
				startBrightness = 0.5f;
			}
			if (startBrightness < 0.01f) {
				startBrightness = 0.01f;
			}
			volumeLayout.setVisibility(View.GONE);
			brightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.screenBrightness = startBrightness + percent;
		if (attributes.screenBrightness > 1.0f) {
			attributes.screenBrightness = 1.0f;
		} else if (attributes.screenBrightness < 0.01f) {
			attributes.screenBrightness = 0.01f;
		}
		getWindow().setAttributes(attributes);
		brightnessProgress.setProgress((int) (100 * attributes.screenBrightness));
	}

	
	/**
	 * 心跳定时 handler
	 */
	Handler heartbeatHandler = new Handler();
	/**
	 * A single request object is shared by every heartbeat so that onDestroy can stop it.
	 */
	TimeoutRequest heartbeatRequest = new TimeoutRequest();
	/**
	 * Reports the current programme with a fixed "00:00:00" position; both the success and the
	 * failure result are ignored.
	 */
	Runnable heartbeatTask = new Runnable() {
		
		@Override
		public void run() {
			// 上报当前播放节目的心跳
			heartbeatRequest.start(1, new RequestCallback() {
				
				@Override
				public void onSuccess(Message message) {
				}
				
				@Override
				public Message doRequest() {
					ServerApi serverApi = new ServerApi();
					// channelSchedule must be non-null here. It is filled by the type 2 play-info
					// response.
					return serverApi.sendHeartbeat(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), channelSchedule.getHistoryCode(), "00:00:00");
				}
				
				@Override
				public void onFailure(Message message) {
				}
			});
		}
	};

	/**
	 * 数据请求回调：1 频道列表，2 播放信息，3 收藏，4 取消收藏
	 */
	private RequestCallback dataCallback = new RequestCallback() {

		@Override
		public Message doRequest() {
			Message message = null;
			// Branches on requestHelper's type. Every start call using this callback passes 1 to
			// 4 to match these cases: 1 channel list, 2 play info, 3 add favorite, 4 remove
			// favorite.
			switch (requestHelper.getRequestType()) {
			case 1:
				message = new ServerApi().getChannelList(activity,
						AppPreferences.getInstance(activity).getUserInfo().getUserCode(), "");
				break;
			case 2:
				message = new ServerApi().getChannelPlayInfo(activity,
						AppPreferences.getInstance(activity).getUserInfo().getUserCode(), channelInfo.channelCode,
						channelInfo.type);
				break;
			case 3:
				message = new ServerApi().collect(activity,
						AppPreferences.getInstance(activity).getUserInfo().getUserCode(), "add",
						channelInfo.channelCode, "channel");
				break;
			case 4:
				message = new ServerApi().collect(activity,
						AppPreferences.getInstance(activity).getUserInfo().getUserCode(), "remove",
						channelInfo.channelCode, "channel");
				break;
			default:
				break;
			}
			return message;
		}

		@Override
		public void onFailure(Message message) {
		}

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message message) {
			// The response kind is read back from requestHelper's current type. Each response is
			// therefore treated as the kind most recently started on requestHelper.
			switch (requestHelper.getRequestType()) {
			case 1:
				// The list is refilled in place because ChannelListAdapter reads this same list
				// object.
				channelList.clear();
				channelList.addAll((List<MediaInfo>) message.obj);
				break;
			case 2:
				channelSchedule = (ChannelSchedule) message.obj;
				playInfo = channelSchedule.getChannelInfo();
				if (playInfo.getCollectState() == 1) {
					favoriteButton.setImageResource(R.drawable.video_favorite1);
					fullFavoriteButton.setImageResource(R.drawable.video_favorite1);
				} else {
					favoriteButton.setImageResource(R.drawable.video_favorite);
					fullFavoriteButton.setImageResource(R.drawable.video_favorite);
				}
				// The channel list is fetched only after the first play-info response, and only
				// while the list is empty. Later channel switches reuse the list that was already
				// loaded.
				if (channelList.size() < 1) {
					requestHelper.start(1, VideoDetail1Activity.this.dataCallback);
				}
				refreshChannelInfo();
				break;
			case 3:
				// The server result string "1" counts as success; any other string leaves collect
				// state and icons unchanged and shows the failure toast.
				if (((String) message.obj).equals("1")) {
					playInfo.setCollectState(1);
					favoriteButton.setImageResource(R.drawable.video_favorite1);
					fullFavoriteButton.setImageResource(R.drawable.video_favorite1);
					ToastUtil.show(activity, "收藏成功!");
					break;
				}
				ToastUtil.show(activity, "收藏失败!");
				break;
			case 4:
				if (((String) message.obj).equals("1")) {
					playInfo.setCollectState(0);
					favoriteButton.setImageResource(R.drawable.video_favorite);
					fullFavoriteButton.setImageResource(R.drawable.video_favorite);
					ToastUtil.show(activity, "收藏取消成功!");
					break;
				}
				ToastUtil.show(activity, "收藏取消失败!");
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * 延时发送心跳包
	 */
	public void scheduleHeartbeat() {
		// Runs heartbeatTask once, 5 s later. It is not re-posted, so nothing repeats until
		// the next switchStream.
		heartbeatHandler.postDelayed(heartbeatTask, 5000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivTuHao:
			// The wealthy preference is stored, so later calls to refreshChannelInfo skip the
			// mobile-data tip and play straight away; streamType 1 selects the S stream.
			streamType = 1;
			AppPreferences.getInstance(activity).setWealthy(true);
			switchStream();
			break;
		case R.id.ivBack:
			onBackPressed();
			break;
		// Enabling the helper again lets its callback hand rotation back to the sensor once the
		// device reports a landscape reading.
		case R.id.ivExitFullScreen:
			// 设置为竖屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			orientationHelper.enable();
			break;
		case R.id.ivFullScreen:
			// 设置为横屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			orientationHelper.enable();
			break;
		case R.id.ivFavorite:
		case R.id.ivFullFavorite:
			toggleFavorite();
			break;
		case R.id.ivShare:
		case R.id.ivFullShare:
			showShareDialog();
			break;
		case R.id.ivTouying:
		case R.id.video_touying:
			playOnStb();
			break;
		case R.id.ivVolume:
			toggleMute();
			break;
		case R.id.ll_lock:
			toggleLock();
			break;
		case R.id.iv_play:
			togglePlayPause();
			break;
		case R.id.ll_comment:
			openComment();
			break;
		// The small-screen quality label switches to landscape rather than to another stream; the
		// full-screen label is the one that opens the quality popup.
		case R.id.tvSmallSwitchStream1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			orientationHelper.enable();
			break;
		case R.id.tvFullSwitchStream1:
			// The first listener selects stream type 3 and the second selects type 1; the current
			// streamType is passed in along with them.
			StreamSwitchPopup popup = new StreamSwitchPopup(activity, streamType, new OnClickListener() {
				public void onClick(View v) {
					streamType = 3;
					switchStream();
				}
			}, new OnClickListener() {
				public void onClick(View v) {
					streamType = 1;
					switchStream();
				}
			}, "channel");
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			break;
		// Hides the landscape bars and shows the channel list; the adapter is refreshed only when
		// the list already has entries.
		case R.id.chage_channel_imgbtn:
			fullscreenTopBar.setVisibility(View.GONE);
			fullscreenBottomBar.setVisibility(View.GONE);
			lockLayout.setVisibility(View.GONE);
			changeChannelButton.setVisibility(View.GONE);
			channelListView.setVisibility(View.VISIBLE);
			if(channelList.size() > 0) {
				channelAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int screenOrientation = this.getResources().getConfiguration().orientation; //获取屏幕方向  
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {  
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			screenWidth = ScreenUtils.getScreenWidth(activity);
			screenHeight = ScreenUtils.getScreenHeight(activity);
			showLandscapeLayout();
		} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			screenWidth = ScreenUtils.getScreenWidth(activity);
			screenHeight = ScreenUtils.dpToPx(activity, VIDEO_HEIGHT_DP);
			showPortraitLayout();
		}
	}

	/**
	 * Height of the portrait video area in dp, used both in onCreate and after every rotation to
	 * portrait.
	 */
	private final int VIDEO_HEIGHT_DP = 202;

	/**
	 * 显示竖屏布局
	 */
	public void showPortraitLayout() {
		// Shows the portrait bars again only if controlsVisible is true, so controls hidden before
		// the rotation stay hidden.
		if (findViewById(R.id.ll_video1_smallscreen_bottombar) != null) {
			findViewById(R.id.ll_video1_smallscreen_bottombar).setVisibility(View.VISIBLE);
		}
		footFrame.setVisibility(View.VISIBLE);
		// 外层布局
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		videoFrame.setLayoutParams(layoutParams);
		// 视频视图
		ViewGroup.LayoutParams videoParams = surfaceView.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		surfaceView.setLayoutParams(videoParams);
		fullscreenTopBar.setVisibility(View.GONE);
		fullscreenBottomBar.setVisibility(View.GONE);
		lockLayout.setVisibility(View.GONE);
		channelListView.setVisibility(View.GONE);
		changeChannelButton.setVisibility(View.GONE);
		if (smallSwitchStreamText != null) {
			smallSwitchStreamText.setVisibility(View.VISIBLE);
		}
		if (controlsVisible) {
			if (smallscreenTopBar != null && smallscreenBottomBar != null) {
				smallscreenTopBar.setVisibility(View.VISIBLE);
				smallscreenBottomBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示横屏布局
	 */
	public void showLandscapeLayout() {
		// Hides all portrait-only views, including the footer with the tabbed pages, so the video
		// frame can take the whole screen.
		if (findViewById(R.id.ll_video1_smallscreen_bottombar) != null) {
			findViewById(R.id.ll_video1_smallscreen_bottombar).setVisibility(View.GONE);
		}
		footFrame.setVisibility(View.GONE);
		// 外层布局
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		videoFrame.setLayoutParams(layoutParams);
		// 视频视图
		ViewGroup.LayoutParams videoParams = surfaceView.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;
		surfaceView.setLayoutParams(videoParams);
		findViewById(R.id.rl_video1_smallscreen_topbar).setVisibility(View.GONE);
		if (smallscreenBottomBar != null) {
			smallscreenBottomBar.setVisibility(View.GONE);
		}
		if (smallSwitchStreamText != null) {
			smallSwitchStreamText.setVisibility(View.INVISIBLE);
		}
		if (controlsVisible) {
			fullscreenTopBar.setVisibility(View.VISIBLE);
			fullscreenBottomBar.setVisibility(View.VISIBLE);
			lockLayout.setVisibility(View.VISIBLE);
			changeChannelButton.setVisibility(View.VISIBLE);
			channelListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换锁屏
	 */
	public void toggleLock() {
		// Locking forces landscape and leaves the orientation helper as it is. Unlocking hands
		// rotation back to the sensor and re-enables the helper.
		if (screenLocked) {
			screenLocked = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			orientationHelper.enable();
			lockButton.setImageResource(R.drawable.video_unlock_icon);
		} else {
			screenLocked = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			lockButton.setImageResource(R.drawable.video_lock_icon);
		}
	}

	/**
	 * 设置播放和暂停
	 */
	public void togglePlayPause() {
		// The flag and the icon change even when player is null, so they describe the user's
		// choice rather than the player's state. cancelHideControls stops a pending toggle from
		// hiding the bar right after the tap.
		if (playing) {
			if (player != null) {
				player.pause();
			}
			playing = false;
			playButton.setImageResource(R.drawable.video_play_btn);
		} else {
			if (player != null) {
				player.start();
			}
			playing = true;
			playButton.setImageResource(R.drawable.video_pause_btn);
		}
		cancelHideControls();
	}

	/**
	 * 打开评论
	 */
	public void openComment() {
		// Delegates to the comment page with empty text.
		commentFragment.sendComment("");
	}

	/**
	 * 显示/隐藏控制栏
	 */
	public void toggleControls() {
		// When hiding, the current orientation decides which bars go INVISIBLE. When showing in
		// landscape while locked, only the lock button comes back, so the user can still unlock.
		if (controlsVisible) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				fullscreenBottomBar.setVisibility(View.INVISIBLE);
				fullscreenTopBar.setVisibility(View.INVISIBLE);
				lockLayout.setVisibility(View.INVISIBLE);
				changeChannelButton.setVisibility(View.GONE);
				channelListView.setVisibility(View.GONE);
			} else {
				if (smallscreenTopBar != null && smallscreenBottomBar != null) {
					smallscreenBottomBar.setVisibility(View.INVISIBLE);
					smallscreenTopBar.setVisibility(View.INVISIBLE);
				}
			}
			controlsVisible = false;
			cancelHideControls();
		} else {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				if (!screenLocked) {
					fullscreenBottomBar.setVisibility(View.VISIBLE);
					fullscreenTopBar.setVisibility(View.VISIBLE);
					changeChannelButton.setVisibility(View.VISIBLE);
					channelListView.setVisibility(View.GONE);
				}
				lockLayout.setVisibility(View.VISIBLE);
			} else {
				smallscreenBottomBar.setVisibility(View.VISIBLE);
				smallscreenTopBar.setVisibility(View.VISIBLE);
			}
			controlsVisible = true;
		}
	}

	/**
	 * Posts the toggle 6 s later; cancelHideControls removes it again by the same Runnable.
	 */
	public void scheduleHideControls() {
		hideHandler.postDelayed(hideControlsTask, 6000);
	}

	public void cancelHideControls() {
		hideHandler.removeCallbacks(hideControlsTask);
	}

	public void showFeatureUnavailable() {
		ToastUtil.show(activity, "此功能暂未开放");
	}

	/**
	 * 投屏到机顶盒播放
	 */
	public void playOnStb() {
		// Casting needs an original id that is neither empty nor the string "null", and the SDK
		// status call must return 2. The command built from the id is Base64-encoded before it is
		// sent. The remote-control screen opens only when a MAC address is stored.
		if (playInfo != null && !playInfo.getOriginalId().equals("") && !playInfo.getOriginalId().equals("null") && CtrlPointSDK.mihuaGetStbStatus() == 2) {
			CtrlPointSDK.mihuaPlay(CtrlPointSDK.MH_PLAY_URL, new String[]{Base64.encodeToString(CommandBuilder.build("com.mgtv.hndx.prop.mgplayer.MgLivePlayerActivity", playInfo.getOriginalId()).getBytes(),
					Base64.DEFAULT) });
			String mac = AppPreferences.getInstance(activity).getMac();
			if (!mac.equals("")) {
				controlsVisible = false;
				Intent intent = new Intent(activity, Remote_control_Activity.class);
				intent.putExtra("mac", mac);
				intent.putExtra("topUserId", AppPreferences.getInstance(activity).getTopUserId());
				startActivity(intent);
			}
		}
	}


	/**
	 * 切换静音
	 */
	public void toggleMute() {
		// The view tag holds the mute state: "1" means muted. onCreate sets it to "0" and
		// onDestroy reads it to undo a mute.
		if (((String) volumeButton.getTag()).equals("1")) {
			// Muting silences the music stream the video plays on; the swipe's volume stays as set.
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			volumeButton.setImageResource(R.drawable.video_volume_on);
			volumeButton.setTag("0");
		} else {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			volumeButton.setImageResource(R.drawable.volume_off);
			volumeButton.setTag("1");
		}
	}

	public void switchStream() {
		// Before the play info has loaded, the chosen streamType waits for refreshChannelInfo.
		if (playInfo == null) {
			return;
		}
		// Paired with showSucceed in infoListener, which runs when rendering starts or buffering
		// ends.
		showUploading();
		if (streamType == 3) {
			smallSwitchStreamText.setText("高清");
			fullSwitchStreamText.setText("高清 720P");
			videoUrl = playInfo.getStreamHPath();
		} else {
			smallSwitchStreamText.setText("标清");
			fullSwitchStreamText.setText("标清 480P");
			videoUrl = playInfo.getStreamSPath();
		}

		// Choosing to play dismisses the mobile-data tip if it is open.
		if (networkTipLayout.isShown()) {
			networkTipLayout.setVisibility(View.GONE);
		}

		// Without a player only videoUrl is stored; startPlayback reads it when the surface is
		// created.
		if (player != null) {
			try {
				player.reset();
				player.setDisplay(surfaceView.getHolder());
				player.setDataSource(videoUrl);
				player.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 开始心跳
		scheduleHeartbeat();
	}

	/**
	 * 刷新频道信息，并按网络情况决定直接播放或显示流量提示
	 */
	private void refreshChannelInfo() {
		// Runs after every play-info response, so a channel picked from the list also closes the
		// list and restarts playback.
		channelListView.setVisibility(View.GONE);
		if (channelSchedule != null && channelSchedule.getTabs() != null) {
			reservationFragment.setDays(channelSchedule.getTabs());
		}
		if (playInfo.getChannelName() != null) {
			channelNameText.setText("" + playInfo.getChannelName());
			programNameText.setText("" + playInfo.getChannelName());
		} else {
			channelNameText.setText("");
			programNameText.setText("");
		}
		channelAdapter.notifyDataSetChanged();
		scheduleHideControls();
		// The tip appears only when the user is not marked wealthy, Wi-Fi is not connected and the
		// stored Wi-Fi flag is false; every other case plays at once.
		showNetworkTip = !AppPreferences.getInstance(activity).isWealthy();
		if (showNetworkTip) {
			if (!NetworkUtils.isWifiConnected(activity) && !AppPreferences.getInstance(activity).isWifiFlag()) {
				networkTipLayout.setVisibility(View.VISIBLE);
			} else {
				switchStream();
			}
		} else {
			switchStream();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages' fragments take this activity and are built below on every create, so the
		// saved ones are not handed back to the fragment manager to be rebuilt without it.
		super.onCreate(null);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_detail1);
		// The intent must carry a ChannelInfo under "ChannelInfo"; its channelCode and type drive
		// every request and its streamType sets the first quality.
		channelInfo = (ChannelInfo) getIntent().getSerializableExtra("ChannelInfo");
		streamType = channelInfo.streamType;
		channelList = new ArrayList<MediaInfo>();
		surfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
		// The callback is registered before any player exists; the player is created later in
		// startPlayback when the surface appears.
		surfaceView.getHolder().addCallback(surfaceCallback);
		// avOption 实例存储播放器初始化选项。 下面的方法和参数将会设置初始化选项。
		avOptions = new AVOptions();
		// the unit of timeout is ms
		avOptions.setInteger("timeout", 10 * 1000);
		avOptions.setInteger("get-av-frame-timeout", 10 * 1000);
		// 直播模式（直播填1，点播或其他填0）
		avOptions.setInteger("live-streaming", 1);
		avOptions.setInteger("delay-optimization", 1);
		// 1 -> hw codec enable, 0 -> disable [recommended]
		avOptions.setInteger("mediacodec", 0);
		// 1 -> immediately;0 -> wait start
		avOptions.setInteger("start-on-prepared", 0);
		// 申请音乐流的音频焦点
		AudioManager manager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested with no listener and given back in onDestroy, also with no listener.
		manager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		videoFrame = (FrameLayout) findViewById(R.id.rl_videoFrame);
		footFrame = (LinearLayout) findViewById(R.id.ll_footFrame);
		fullscreenBottomBar = (LinearLayout) findViewById(R.id.ll_video1_fullscreen_bottombar);
		fullscreenTopBar = (LinearLayout) findViewById(R.id.ll_video1_fullscreen_topbar);
		smallscreenBottomBar = (LinearLayout) findViewById(R.id.ll_video1_smallscreen_bottombar);
		smallscreenTopBar = (RelativeLayout) findViewById(R.id.rl_video1_smallscreen_topbar);
		volumeProgress = (ProgressBar) findViewById(R.id.pg_volume);
		brightnessProgress = (ProgressBar) findViewById(R.id.pg_brightness);
		volumeLayout = (LinearLayout) findViewById(R.id.ll_adjust_volume);
		brightnessLayout = (LinearLayout) findViewById(R.id.ll_adjust_brightness);
		channelNameText = (TextView) findViewById(R.id.tvChannelName);
		programNameText = (TextView) findViewById(R.id.tvProgramName);
		fullChannelNameText = (TextView) findViewById(R.id.tvFullChannelName);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
		exitFullScreenButton = (ImageView) findViewById(R.id.ivExitFullScreen);
		fullScreenButton.setOnClickListener(this);
		exitFullScreenButton.setOnClickListener(this);
		commentButton = (LinearLayout) findViewById(R.id.ll_comment);
		commentButton.setOnClickListener(this);
		lockLayout = (LinearLayout) findViewById(R.id.ll_lock);
		lockButton = (ImageView) findViewById(R.id.iv_lock);
		playButton = (ImageView) findViewById(R.id.iv_play);
		playButton.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		// Starting sizes for portrait; onConfigurationChanged replaces them after each rotation.
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.dpToPx(this, VIDEO_HEIGHT_DP);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE); // 音量管理器
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
		favoriteButton = (ImageView) findViewById(R.id.ivFavorite);
		shareButton = (ImageView) findViewById(R.id.ivShare);
		touyingButton = (ImageView) findViewById(R.id.ivTouying);
		videoTouyingButton = (ImageView) findViewById(R.id.video_touying);
		volumeButton = (ImageView) findViewById(R.id.ivVolume);
		fullFavoriteButton = (ImageView) findViewById(R.id.ivFullFavorite);
		fullShareButton = (ImageView) findViewById(R.id.ivFullShare);
		favoriteButton.setOnClickListener(this);
		shareButton.setVisibility(View.GONE);
		touyingButton.setOnClickListener(this);
		videoTouyingButton.setOnClickListener(this);
		volumeButton.setOnClickListener(this);
		fullFavoriteButton.setOnClickListener(this);
		fullShareButton.setVisibility(View.GONE);
		volumeButton.setTag("0");
		networkTipLayout = (RelativeLayout) findViewById(R.id.ll_netwrok_tip);
		tuHaoButton = (ImageView) findViewById(R.id.ivTuHao);
		liuLiangButton = (ImageView) findViewById(R.id.ivMaiLiuLiang);
		tuHaoButton.setOnClickListener(this);
		liuLiangButton.setOnClickListener(this);

		smallSwitchStreamText = (TextView) findViewById(R.id.tvSmallSwitchStream1);
		fullSwitchStreamText = (TextView) findViewById(R.id.tvFullSwitchStream1);
		smallSwitchStreamText.setOnClickListener(this);
		fullSwitchStreamText.setOnClickListener(this);
		
		changeChannelButton = (TextView) findViewById(R.id.chage_channel_imgbtn);
		changeChannelButton.setOnClickListener(this);
		channelListView = (ListView) findViewById(R.id.chage_channel_listview);
		channelAdapter = new ChannelListAdapter();
		channelListView.setAdapter(channelAdapter);
		channelListView.setVisibility(View.GONE);
		// Any touch other than a lift cancels the pending control toggle, and a lift schedules it
		// again. Returning false lets the list still scroll and receive taps.
		channelListView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					scheduleHideControls();
					break;
				default:
					cancelHideControls();
					break;
				}

				return false;
			}
		});
		
		// Receives the events passed on by onTouchEvent; its scroll callback drives the volume and
		// brightness swipes.
		gestureDetector = new GestureDetector(activity, new GestureHandler());
		
		// The callback disables the helper on its first landscape reading and hands rotation to
		// the sensor. The full-screen buttons and unlock enable the helper again after they force
		// an orientation.
		orientationHelper = new OrientationController(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		orientationHelper.enable();
		orientationHelper.setCallback(new OrientationCallback() {
			@Override
			public void onOrientation(int orientation) {
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					orientationHelper.disable();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Both pages are built on every create; commentFragment also receives the new channel code
		// when the user switches channel.
		commentFragment = new CommentFragment(channelInfo.channelCode, "channel");
		reservationFragment = new VideoReviewFragment(this);
		fragments.add(reservationFragment);
		fragments.add(commentFragment);
		pageTitles.add("预约-回放");
		pageTitles.add("评论");
		
		viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, pageTitles));
		SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.slidingtab);
		tab.setBorderThickness(tab.dip2px(0.5F));
		tab.setItemWidthWithDP(0);
		tab.setTextColor(new int[] { this.getResources().getColor(R.color.oragne), 0xFF4A4A4A });
		tab.setBorderColor(this.getResources().getColor(R.color.oragne));
		tab.setIndicatorColor(this.getResources().getColor(R.color.oragne));
		tab.setTextSize(14);
		tab.setIndicatorThickness(tab.dip2px(2.0f));
		tab.setTabItemPadding(20);
		tab.setViewPager(viewPager);
		 // 监听电话
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Unregistered in onDestroy with LISTEN_NONE on the same listener.
		tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// 请求频道播放信息
		requestHelper.start(2, dataCallback);
	}

	@Override
	protected void onMessage(Context context, int type) {
		switch (type) {
		case 18:// 展示是否高低清的提示界面
			if (showNetworkTip) {
				networkTipLayout.setVisibility(View.VISIBLE);
				if (player != null) {
					player.pause();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		heartbeatRequest.stop();
		releasePlayer();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (((String) volumeButton.getTag()).equals("1")) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		AudioManager manager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		manager.abandonAudioFocus(null);
	}

	/**
	 * 返回点击
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// A non-null origin other than "search" opens the main screen before this one finishes; a
		// null origin or "search" simply goes back.
		if (channelInfo.from != null) {
			if (!channelInfo.from.equals("search")) {
				Intent intent = new Intent(activity, A03_MainActivity1.class);
				startActivity(intent);
			}
		}
		releasePlayer();
		super.onBackPressed();
	}

	/**
	 * Pausing and resuming act on the player directly and leave the playing flag unchanged.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(activity, "直播详情页");
		if (player != null) {
			player.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "直播详情页");
		if (player != null) {
			player.start();
		}
	}

	/**
	 * If a player exists it is only re-attached to the new surface, after detachDisplay cleared it
	 * when the old surface was destroyed. Otherwise a player is built with avOptions and every
	 * listener and prepared asynchronously; with start-on-prepared 0, preparedListener starts it.
	 */
	private void startPlayback() {
		if (player != null) {
			player.setDisplay(surfaceView.getHolder());
		} else {
			try {
				player = new PLMediaPlayer(activity, avOptions);
				player.setOnPreparedListener(preparedListener);
				player.setOnCompletionListener(completionListener);
				player.setOnErrorListener(errorListener);
				player.setOnInfoListener(infoListener);
				player.setOnBufferingUpdateListener(bufferingListener);
				player.setDataSource(videoUrl);
				player.setDisplay(surfaceView.getHolder());
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void detachDisplay() {
		if (player != null) {
			player.setDisplay(null);
		}
	}

	/**
	 * Nulling the field makes later calls, and every null check elsewhere, skip the released
	 * player.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * When the gesture detector does not report the event as handled, a lift ends the swipe
	 * through resetHideTimer and any other action cancels the pending control toggle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!gestureDetector.onTouchEvent(ev)) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				resetHideTimer();
				break;
			default:
				cancelHideControls();
				break;
			}
			return super.onTouchEvent(ev);
		}
		return true;
	}

	/**
	 * surfaceCreated creates or re-attaches the player, and surfaceDestroyed detaches it, so the
	 * player object lives on while the surface comes and goes.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
			if (surfaceholder != null) {
				player.setDisplay(surfaceholder);
			}
		}

		public void surfaceCreated(SurfaceHolder surfaceholder) {
			startPlayback();
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			detachDisplay();
		}
	};

	/**
	 * Starting is done here because avOptions sets start-on-prepared to 0.
	 */
	private PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(PLMediaPlayer plMediaPlayer) {
			Log.i(TAG, "On Prepared !");
			player.start();
		}
	};

	/**
	 * Rendering start and buffering end hide the loading state; buffering start shows it again.
	 * Returning true marks every info event as handled.
	 */
	private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
			Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
			switch (what) {
				case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
					showSucceed();
					break;
				case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
					showUploading();
					break;
				default:
					break;
			}
			return true;
		}
	};

	private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
			Log.d(TAG, "onBufferingUpdate: " + percent + "%");
		}
	};

	/**
	 * When the stream ends, startPlayback runs; because the player still exists, that call only
	 * re-attaches the display.
	 */
	private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(PLMediaPlayer plMediaPlayer) {
			Log.d(TAG, "Play Completed !");
			startPlayback();
		}
	};

	/**
	 * Every error code takes the same path: reset the player and prepare the current videoUrl
	 * again on the same surface, then report the error as handled.
	 */
	private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(PLMediaPlayer mp, int errorCode) {
			Log.e(TAG, "Error happened, errorCode = " + errorCode);
			switch (errorCode) {
			default:
				// 出错后重新加载当前地址
				try {
					player.reset();
					player.setDisplay(surfaceView.getHolder());
					player.setDataSource(videoUrl);
					player.prepareAsync();

				} catch (IOException e) {
					e.printStackTrace();
				}
		        break;
			}
			return true;
		}
	};

	/**
	 * Does nothing until playInfo exists. Without cached shareInfo it fetches it first and, on
	 * success, calls itself again, which then opens the dialog. A failed fetch only shows a toast.
	 */
	public void showShareDialog() {
		if (playInfo != null) {
			if (shareInfo != null) {
				ShareDialog.show(activity, new OnClickListener() {

					@Override
					public void onClick(View view) {
						// 分享给朋友
						ShareHelper shareHelper = new ShareHelper();
						shareHelper.shareWebpageWithThumbUrlToSession(activity, shareInfo.getTitleTemp(), shareInfo.getContentTemp(), shareInfo.getShareUrl(), shareInfo.getPhotoPath(),
								0);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View view) {
						// 分享到朋友圈
						ShareHelper shareHelper = new ShareHelper();
						shareHelper.shareWebpageWithThumbUrlToTimeline(activity, shareInfo.getTitleTemp(), shareInfo.getContentTemp(), shareInfo.getShareUrl(), shareInfo.getPhotoPath(),
								0);
					}
				});
			} else {
				TimeoutRequest timeoutRequest = new TimeoutRequest();
				timeoutRequest.start(1, new RequestCallback() {
					
					@Override
					public void onSuccess(Message message) {
						shareInfo = (ShareInfo) message.obj;
						showShareDialog();
					}
					
					@Override
					public Message doRequest() {
						ServerApi serverApi = new ServerApi();
						String userId = AppPreferences.getInstance(activity).getUserInfo().getUserCode();
						return serverApi.getShareInfo(activity, userId, "channel", channelInfo.channelCode);
					}
					
					@Override
					public void onFailure(Message message) {
						ToastUtil.show(activity, "获取分享信息失败");
					}
				});
			}
		}
	}

	/** 频道列表的适配器 */
	private class ChannelListAdapter extends BaseAdapter {

		/**
		 * Reads straight from channelList, so the rows follow whatever the type 1 response last
		 * put there.
		 */
		public MediaInfo getChannelAt(int position) {
			return channelList.get(position);
		}

		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return getChannelAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ChannelItemHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.video_channel_chage_item, null);
				holder = new ChannelItemHolder();
				holder.titleText = (TextView) view.findViewById(R.id.video_channel_context1);
				view.setTag(holder);
			} else {
				holder = (ChannelItemHolder) view.getTag();
			}

			holder.titleText.setText(getChannelAt(position).getChannelName());
			// The channel being played is found by comparing names, not codes, and its row is
			// drawn in the highlight color.
			if (playInfo.getChannelName().equals(getChannelAt(position).getChannelName())) {
				holder.titleText.setTextColor(getResources().getColor(R.color.oragne));
			} else {
				holder.titleText.setTextColor(getResources().getColor(R.color.white));
			}
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// A tap on another channel overwrites channelCode in the shared channelInfo,
					// which every later request, favorite and share uses. It then reloads the
					// comments and requests play info for the new channel. A tap on the current
					// channel does nothing.
					if (!playInfo.getChannelName().equals(getChannelAt(position).getChannelName())) {
						channelInfo.channelCode = getChannelAt(position).getChannelCode();
						commentFragment.reloadComments(channelInfo.channelCode);
						requestHelper.start(2, dataCallback);
					}
				}
			});
			return view;
		}

		private class ChannelItemHolder {
			private TextView titleText;

		}
	}

	/** 手势监听 */
	private class GestureHandler extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent started, MotionEvent ev, float distanceX, float distanceY) {
			
			// While the screen is locked, swipes never adjust volume or brightness.
			if(screenLocked){
				return super.onScroll(started, ev, distanceX, distanceY);
			}

			float startX = started.getX();
			float startY = started.getY();
			int rawY = (int) ev.getRawY();
			int rawX = (int) ev.getRawX();
			
			// A swipe counts as vertical once it has moved more than 20 px vertically and less
			// than 30 px horizontally, or once isScrolling is already set. Example: start at (600,
			// 300), now at raw (610, 150) with screenWidth 1080 and screenHeight 606. This is the
			// right half, so the volume changes by (300 - 150) / 606 ≈ 0.25 of its range.
			if (Math.abs(rawY - startY) > 20 && (Math.abs(rawX - startX) < 30) || isScrolling) {
				isScrolling = true;
				// The side is chosen from where the swipe started, so crossing the middle during a
				// swipe does not switch from volume to brightness or back.
				if (startX > screenWidth / 2 && startX < screenWidth) { // 滑动右侧调整音量
					adjustVolume((startY - rawY) / screenHeight);
				} else if (startX > 0 && startX < screenWidth / 2) {// 滑动左侧调整亮度
					adjustBrightness((startY - rawY) / screenHeight);
				}
			}
			return super.onScroll(started, ev, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// A single tap shows or hides the bars through the same toggle used by the timer.
			toggleControls();
			return super.onSingleTapUp(ev);
		}
	}

	/** 电话来去显示状态 */
	private class PhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			// Ringing and an active call pause the player; returning to idle starts it again. The
			// playing flag is not consulted, so a video the user paused also resumes after a call.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 挂机
				if (player != null) {
					player.start();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃
				if (player != null) {
					player.pause();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 通话中
				if (player != null) {
					player.pause();
				}
				break;
			default:
				break;
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
