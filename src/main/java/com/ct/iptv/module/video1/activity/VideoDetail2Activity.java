/*
 * Plays one video-on-demand item or a program split into parts, and shows its details, tabbed
 * pages and an episode picker around the player. onCreate reads a ChannelInfo from the intent, and
 * initViews binds the views, builds the pages and starts either the parts request (type 1) or the
 * item request (type 2) through requestHelper. One shared callback dispatches on the request type.
 * Loaded data becomes vodInfo, playAtPosition picks a stream URL and checks the network, and
 * startPlayer configures the player, whose prepare, buffering and completion callbacks drive the
 * seek bar, the once-a-second progress task and the move to the next item. Orientation changes
 * swap between a fixed-height portrait frame and a full-screen layout, a 6 s delayed task hides
 * the controls, and touch gestures adjust seek position, volume or brightness using the shared
 * orientation, locked, playing and controlsVisible flags.
 */
package com.ct.iptv.module.video1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.CommandBuilder;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.entitys.ShareInfo;
import com.ct.iptv.entitys.VodItem;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.fragment.BriefingFragment;
import com.ct.iptv.module.video1.fragment.CommentFragment;
import com.ct.iptv.module.video1.fragment.VideoRecommendFragment;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.video1.model.PartInfo;
import com.ct.iptv.module.video1.orientation.OrientationController;
import com.ct.iptv.module.video1.popup.StreamSwitchPopup;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.network.TimeoutRequest.RequestCallback;
import com.ct.iptv.view.dialog.ConfirmDialog;
import com.ct.iptv.view.dialog.ShareDialog;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.ctc.mihua.itv.CtrlPointSDK;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 点播详情页面
 */
@SuppressWarnings("deprecation")
public class VideoDetail2Activity extends BaseFragmentActivity implements
		View.OnClickListener, PLMediaPlayer.OnBufferingUpdateListener,
		PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnPreparedListener,
		PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnErrorListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Holds the serial-number text of the chosen part; EpisodeAdapter highlights the grid cell
	 * whose getSerialNo equals it, and the adapter constructor seeds it with startPosition as
	 * text.
	 */
	private String selectedTitle; // 选中的剧集标题
	/**
	 * Grid position of the last part picked in the grid; the episode button scrolls the grid back
	 * to it when the panel opens.
	 */
	private int selectedIndex; // 选中的剧集位置

	private TextView playText, episodeButton;
	private SeekBar seekBar; // 进度条
	private ImageView lockIcon, playIcon; // 锁和播放按钮

	private ImageView tuHaoIcon, buyDataIcon; // 土豪，流量图标
	private RelativeLayout networkTipLayout; // 网络判断提示布局

	private ImageView favoriteIcon, shareIcon, touyingIcon, volumeIcon,
			fullFavoriteIcon, fullShareIcon, videoTouyingIcon;
	private TextView programNameView, programTitleView, directorView,
			channelNameView;
	private PLVideoView videoPlayer;
	private View gestureOverlay;
	private ImageView progressIcon;
	private TextView progressText, durationText, currentTimeText; // 进度条

	/**
	 * One of the ActivityInfo orientation constants, changed only by onConfigurationChanged while
	 * unlocked; toggleControls and the back key read it to choose full-screen or portrait
	 * behaviour.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private VodItem vodInfo;
	private ShareInfo shareInfo;
	private ChannelInfo channelInfo; // 跳转带过来的信息

	private OrientationController orientationHelper;
	private RelativeLayout indicatorLayout, smallTopBar, videoFrame; // 滑动导航
	private LinearLayout footFrame, volumeLayout, brightnessLayout, lockLayout,
			dramaLayout;
	private LinearLayout smallBottomBar, fullTopBar, fullBottomBar; // 顶部和底部
	private ImageView backButton, exitFullIcon;
	private GestureDetector gestureDetector;

	/**
	 * screenWidth and gestureHeight are the gesture area size in px: gestureHeight is the full
	 * screen height in landscape and 202 dp in portrait, and a vertical drag is divided by it to
	 * get a volume or brightness fraction. startPosition comes from openVideo and seeds the grid
	 * selection.
	 */
	private int screenWidth, gestureHeight, startPosition;
	private ProgressBar volumeBar, brightnessBar;
	private AudioManager audioManager;
	// 分集
	private GridView episodeGrid; // 剧集列表
	private LinearLayout episodePanel;
	private HorizontalScrollView tabScroll, episodeScroll; // 滚动控件
	private RadioGroup tabGroup; // 滑动导航 RadioGroup

	/**
	 * initialVolume of -1 means no volume drag is in progress. tabWidth is the screen width split
	 * evenly over the tabs. seekTarget is the ms position a horizontal drag has reached and is
	 * applied when the finger lifts. seekPosition is the ms position onPrepared seeks to.
	 */
	private int maxVolume, initialVolume = -1, tabWidth = 0, screenWidthPx,
			seekTarget, seekPosition;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> tabTitles = new ArrayList<String>();

	private ViewPager viewPager; // 滑动页面
	private TabPagerAdapter fragmentAdapter;
	private BriefingFragment introFragment; // 简介
	private VideoRecommendFragment recommendFragment; // 推荐
	private CommentFragment commentFragment; // 评论

	/**
	 * In dp; converted to px wherever it sizes the portrait frame or the portrait gesture height.
	 */
	private final int portraitHeight = 202;
	/**
	 * canScheduleHide is true when no hide task is pending. scheduleHide and cancelHide flip it so
	 * that at most one hideControlsTask is queued at a time.
	 */
	private boolean canScheduleHide = true, controlsVisible = true,
            playing = true, locked = false;
	/**
	 * Same -1 convention as initialVolume: a negative value makes the next brightness drag read
	 * the window's current brightness as its baseline.
	 */
	private float initialBrightness = -1;

	private EpisodeAdapter episodeAdapter;

	/**
	 * gestureActive latches once a drag is judged vertical, so it keeps adjusting volume or
	 * brightness until resetGestureState. seeking is true while a horizontal drag has set a
	 * seekTarget that has not yet been applied.
	 */
	private boolean gestureActive, seeking;

	private List<PartInfo> episodes; // 子集合
	/**
	 * Index into episodes of the part now playing; refreshEpisodeList highlights it and
	 * playNextEpisode advances it.
	 */
	private int currentEpisodeIndex; // 子集合index
	/**
	 * An empty contentId selects single-item mode (request type 2, no intro tab); a non-empty one
	 * selects parts mode (request type 1). episodeId is the current part's id, sent with the play
	 * report (type 5) and used to fetch share info.
	 */
	private String vodId, contentId = "", playUrl = "", typeName,
			episodeId; // vodId: 点播ID
	/**
	 * playAtPosition sets it to 2 for the S stream and 1 for the H stream, and it is handed to the
	 * quality popup.
	 */
	private int qualityIndex; // 清晰度索引
	/**
	 * needsNetworkTip is true when the wifi-flag preference is off; then message type 18 shows the
	 * network tip and pauses. hasMultipleEpisodes is true when more than one part loaded, and only
	 * then does landscape show the episode button.
	 */
	private boolean needsNetworkTip, hasMultipleEpisodes = false;

	private Handler controlsHandler = new Handler();
	/**
	 * Runs 6 s after scheduleHide. toggleControls hides the visible bars and then cancels the
	 * already-consumed callback. Setting canScheduleHide back to true afterwards lets the next show
	 * schedule a fresh hide.
	 */
	Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {

			toggleControls();
			canScheduleHide = true;
		}
	};

	/**
	 * Hides both adjustment panels when message 0 arrives; resetGestureState removes any queued
	 * message before sending a new one 500 ms out, so only the last lift counts.
	 */
	private Handler hideGestureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (volumeLayout != null) {
				volumeLayout.setVisibility(View.GONE);
				brightnessLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Message 1 is sent 100 ms after a gesture seek; it hides the seek overlay and resumes the
	 * player only if the user had not paused it, which the playing flag records.
	 */
	private final Handler seekHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				gestureOverlay.setVisibility(View.GONE);
				if (videoPlayer != null && !videoPlayer.isPlaying()) {
					if (playing) {
						videoPlayer.start();
					}
				}

				break;
			}
			return true;
		}
	});

	/** 进度条 Handler **/
	Handler progressHandler = new Handler();
	/**
	 * Reposts itself every second whether or not the player is playing, and stops only when
	 * onDestroy removes it. The seek bar works in ms because onPrepared sets its max to the
	 * duration.
	 */
	Runnable progressTask = new Runnable() {
		@Override
		public void run() {

			// While paused or buffering, the seek bar is left alone, so a drag on it is not
			// overwritten.
			if (videoPlayer.isPlaying()) {
				long position = videoPlayer.getCurrentPosition();
				currentTimeText.setText(formatTime(position));
				seekBar.setProgress((int) position);
			}
			progressHandler.postDelayed(this, 1000);
		}
	};

	private TextView fullSwitchText;
	private TextView smallSwitchText;
	/**
	 * Zero until onPrepared fills it; buffering progress and gesture seeking both scale against
	 * it.
	 */
	private long durationMs; // 视频播放总时间
	/**
	 * Set only from a part's original id; castToDevice does nothing while it is empty or the text
	 * "null".
	 */
	private String mediaId = ""; // 投屏时使用的媒体ID

	private Handler mainHandler = new Handler();
	private final PhoneListener phoneListener = new PhoneListener();

	/**
	 * Only type 18 is handled. It shows the network tip and pauses only when the wifi-flag
	 * preference was off at the last playAtPosition.
	 */
	@Override
	protected void onMessage(Context context, int type) {
		switch (type) {
		case 18:
			if (needsNetworkTip) {
				networkTipLayout.setVisibility(View.VISIBLE);
				if (videoPlayer != null) {
					videoPlayer.pause();
				}
			}

			break;
		}
	}

	/**
	 * Requests in this activity go through requestHelper; this requester is only stopped in
	 * onDestroy.
	 */
	TimeoutRequest vodRequester = new TimeoutRequest();
	/**
	 * Shared by every requestHelper.start call. doRequest and onSuccess both switch on
	 * requestHelper.getRequestType(), so the type passed to start picks both the server call and
	 * how its result is used: 1 parts list, 2 item details, 3 add favourite, 4 remove favourite, 5
	 * play report whose result is not handled.
	 */
	private RequestCallback requestCallback = new RequestCallback() {
		@Override
		public void onStart() {
		}

		@Override
		public Message doRequest() {
			// Stays null for any type outside 1 to 5.
			Message message = null;
			switch (requestHelper.getRequestType()) {
			case 1:
				message = new ServerApi().getClipParts(activity,
						AppPreferences.getInstance(activity).getUserInfo().getUserCode(),
						contentId, "1", "200");
				break;
			case 2:
				message = new ServerApi()
						.getVod(activity, AppPreferences.getInstance(activity)
								.getUserInfo().getUserCode(), vodId,
								channelInfo.channelId);
				break;
			case 3:
				message = new ServerApi().collect(
						activity,
						AppPreferences.getInstance(activity).getUserInfo()
								.getUserCode(), "add", vodId, "vod");
				break;
			case 4:
				message = new ServerApi().collect(
						activity,
						AppPreferences.getInstance(activity).getUserInfo()
								.getUserCode(), "remove", vodId, "vod");
				break;
			case 5:
				message = new ServerApi()
						.actionPlay(activity, AppPreferences
								.getInstance(activity).getUserInfo().getUserCode(),
								episodeId);
				break;
			default:
				break;
			}
			return message;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			switch (requestHelper.getRequestType()) {
			case 1:

				// The list is refilled in place, so the adapter keeps reading the same object; the
				// first part is loaded and played at once.
				episodes.clear();
				episodes.addAll((List<PartInfo>) (msg.obj));
				if (episodes.size() > 0) {
					currentEpisodeIndex = 0;
					loadEpisode(episodes.get(0));
				}
				// With one part the strip is hidden and hasMultipleEpisodes stays false, so
				// landscape never shows the episode button; with two or more, both the grid and
				// the strip are refreshed.
				if (episodes.size() > 1) {
					episodeScroll.setVisibility(View.VISIBLE);
					episodeAdapter.notifyDataSetChanged();
					hasMultipleEpisodes = true;
					refreshEpisodeList();
				} else {
					episodeScroll.setVisibility(View.GONE);

					hasMultipleEpisodes = false;
				}

				break;
			case 2:
				// The server item replaces whatever vodInfo held, and playback restarts from 0 ms.
				vodInfo = (VodItem) msg.obj;
				programNameView.setText(vodInfo.getTitle());
				programTitleView.setText(vodInfo.getTitle());
				directorView.setText(vodInfo.getIntro());
				if (vodInfo.getCollectState() == 1) {
					favoriteIcon
							.setImageResource(R.drawable.video_favorite1);
					fullFavoriteIcon
							.setImageResource(R.drawable.video_favorite1);
				} else {
					favoriteIcon
							.setImageResource(R.drawable.video_favorite);
					fullFavoriteIcon
							.setImageResource(R.drawable.video_favorite);
				}
				playAtPosition(0);

				break;
			case 3:
				// The server answers the text "1" on success; only then are the stored state and
				// both favourite icons changed, otherwise a failure toast is shown.
				if (((String) msg.obj).equals("1") && vodInfo != null) {
					vodInfo.setCollectState(1);
					favoriteIcon
							.setImageResource(R.drawable.video_favorite1);
					fullFavoriteIcon
							.setImageResource(R.drawable.video_favorite1);
					ToastUtil.show(activity, "收藏成功!");
				} else {
					ToastUtil.show(activity, "收藏失败!");
				}

				break;
			case 4:
				// Mirror of case 3: success sets the state back to 0 and restores the plain icons.
				if (((String) msg.obj).equals("1") && vodInfo != null) {
					vodInfo.setCollectState(0);
					favoriteIcon
							.setImageResource(R.drawable.video_favorite);
					fullFavoriteIcon
							.setImageResource(R.drawable.video_favorite);
					ToastUtil.show(activity, "收藏取消成功!");
				} else {
					ToastUtil.show(activity, "收藏取消失败!");
				}
				break;

			}
		}

		@Override
		public void onFailure(Message msg) {
		}

		@Override
		public void onFinish() {

		}
	};

	public VideoDetail2Activity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The pages' fragments take this activity and are built by initViews on every create, so
		// the saved ones are not handed back to the fragment manager to be rebuilt without it.
		super.onCreate(null);

		// Keeps the screen on for as long as this window is shown, so playback is not interrupted
		// by the display timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_detail2);

		screenWidthPx = ScreenUtils.getScreenWidth(activity);
		// The intent must carry a ChannelInfo extra and an extras bundle; without them the reads
		// below throw before any view is bound.
		channelInfo = (ChannelInfo) getIntent().getSerializableExtra(
				"ChannelInfo");

		typeName = getIntent().getExtras().getString("typeName", "");

		qualityIndex = channelInfo.qualityIndex;
		vodId = channelInfo.vodId;

		// When the extra has no contentId, the field keeps its empty default and the page runs in
		// single-item mode.
		if (channelInfo.contentId != null) {
			contentId = channelInfo.contentId;
			startPosition = 0;
		}
		initViews();
	}

	@Override
	protected void onResume() {
		// Resumes the player on return; on the first resume there is no player yet, since
		// startPlayer creates the reference only after data loads.
		super.onResume();
		StatService.trackBeginPage(activity, "点播详情页");
		if (videoPlayer != null) {
			videoPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(activity, "点播详情页");
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {

		// Stops playback, pending requests, the progress loop and the phone listener before the
		// base teardown.
		if (videoPlayer != null) {
			videoPlayer.stopPlayback();
		}

		vodRequester.stop();
		progressHandler.removeCallbacks(progressTask);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		// toggleMute silences the music stream, so leaving the page muted gives its sound back.
		if (((String) volumeIcon.getTag()).equals("1")) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(PLMediaPlayer mp, int errorCode) {
		// Stops playback and asks whether to continue; continuing calls playAtPosition with the
		// seek bar's ms progress, so the next onPrepared seeks back there. Returning true marks
		// the error as handled.
		Log.e("======", "Error happened, errorCode = " + errorCode);
		videoPlayer.stopPlayback();
		ConfirmDialog.show(activity, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (videoPlayer != null) {
					playAtPosition(seekBar.getProgress());
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		}, "继续播放", "稍后继续", "视频出现错误");
		return true;
	}

	@Override
	public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
	    // Scales the buffered percentage to ms because the seek bar's max is the duration: 40 % of
	    // 600000 ms gives 240000.
	    seekBar.setSecondaryProgress((int) (percent / 100.0 * durationMs));
	}

	@Override
	public void onCompletion(PLMediaPlayer mp) {
		// Completion moves on to the next part or the next recommended item.
		playNextEpisode();
	}

	@Override
	public void onPrepared(PLMediaPlayer mp) {
	    // Sets the bar's range to the duration in ms and shows it as text. A non-zero seekPosition
	    // (for example 90000 after an error) seeks there and restarts if needed; 0 starts from the
	    // beginning with no seek.
	    showSucceed();
		durationMs = videoPlayer.getDuration();

		seekBar.setMax((int) durationMs);
		durationText.setText(formatTime(durationMs));

        if (seekPosition > 0) {
			videoPlayer.seekTo(seekPosition);
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
		}

		// Each prepare posts one more progress task.
		scheduleProgressUpdate();
	}

	@Override
	public boolean onInfo(PLMediaPlayer mp, int what, int extra) {

        // Buffering start switches the view to its loading state and buffering end back to the
        // loaded state. Returning false leaves the player's own handling of the info in place.
        if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showUploadingOnly();
        } else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            showSucceed();
        }
		return false;
	}

	@Override
	public void onClick(View view) {

		// Dispatches by view id; ids with no case fall through with no effect.
		switch (view.getId()) {
		case R.id.iv_play: // 播放
			togglePlayback();
			break;
		case R.id.iv_lock:
			toggleLock();
			break;

		case R.id.ivTuHao:

			// Stores the preference that playAtPosition later reads through isWealthy, so from
			// then on the network tip is skipped, then starts the player at once.
			AppPreferences.getInstance(activity).setWealthy(true);
			startPlayer();
			break;

		case R.id.ivBack: // 返回按钮
			onBackPressed();
			break;
		case R.id.ivShare: // 分享
		case R.id.ivFullShare: // 分享
			share();
			break;
		case R.id.ivFavorite: // 收藏
		case R.id.ivFullFavorite: // 收藏
			toggleFavorite();
			break;
		case R.id.ivVolume:
			toggleMute();
			break;
		case R.id.chage_vod_imgbtn:

			// Opening the episode panel hides the full-screen bars, the lock and the button
			// itself, then scrolls the grid to the last chosen part.
			if (fullTopBar != null && fullBottomBar != null) {
				fullTopBar.setVisibility(View.GONE);
				fullBottomBar.setVisibility(View.GONE);
			}
			lockLayout.setVisibility(View.GONE);
			episodeButton.setVisibility(View.GONE);
			episodePanel.setVisibility(View.VISIBLE);
			episodeGrid.setSelection(selectedIndex);
			if (episodes.size() > 0) {
				episodeAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.tvSmallSwitchStream2:
				// Forces landscape and re-arms the orientation helper, whose callback hands
				// control back to the sensor once the device is actually turned.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				orientationHelper.enable();
			break;
		case R.id.tvFullSwitchStream2:

			seekBar.getProgress();
			// Shows the quality popup centred over the whole window, marked with the current
			// qualityIndex.
			StreamSwitchPopup popup = new StreamSwitchPopup(activity,
					qualityIndex, new View.OnClickListener() {

						@Override
						public void onClick(View view) {

						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					}, "vod");
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
					0);
			break;

		case R.id.ivExitFullScreen: // 退出全屏
			// Forcing portrait triggers onConfigurationChanged, which swaps the layout back.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		case R.id.video_touying: // 底部投影投影
		case R.id.ivTouying:
			castToDevice();
			break;
		}
	}

	/**
	 * The video frame fills the screen.
	 */
	public void setLandscapeLayout() {
		// Hides the lower pages and lets the video frame fill the screen, then swaps the small
		// bars for the full-screen bars and lock.
		footFrame.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrame
				.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoFrame.setLayoutParams(layoutParams);

		if (smallTopBar != null && smallBottomBar != null) {
			smallTopBar.setVisibility(View.GONE);
			smallBottomBar.setVisibility(View.GONE);
		}

		if (fullTopBar != null && fullBottomBar != null) {
			fullTopBar.setVisibility(View.VISIBLE);
			fullBottomBar.setVisibility(View.VISIBLE);
		}

		lockLayout.setVisibility(View.VISIBLE);
		// The episode button appears only when more than one part loaded, with its panel closed.
		if (hasMultipleEpisodes) {
			episodeButton.setVisibility(View.VISIBLE);
			episodePanel.setVisibility(View.GONE);
		}
		if (smallSwitchText != null) {
			smallSwitchText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Restores the lower pages and the fixed-height frame, and hides everything that exists only
	 * in full screen.
	 */
	public void setPortraitLayout() {
		footFrame.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoFrame
				.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 202 dp converted to px for the current screen density.
		layoutParams.height = ScreenUtils.dpToPx(activity, portraitHeight);
		videoFrame.setLayoutParams(layoutParams);

		if (smallTopBar != null && smallBottomBar != null) {
			smallTopBar.setVisibility(View.VISIBLE);
			smallBottomBar.setVisibility(View.VISIBLE);
		}

		if (fullTopBar != null && fullBottomBar != null) {
			fullTopBar.setVisibility(View.GONE);
			fullBottomBar.setVisibility(View.GONE);
		}

		lockLayout.setVisibility(View.GONE);
		episodeButton.setVisibility(View.GONE);
		episodePanel.setVisibility(View.GONE);

		if (smallSwitchText != null) {
			smallSwitchText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Locking pins landscape; while locked, onConfigurationChanged skips layout changes and scroll
	 * gestures are ignored. Unlocking hands orientation back to the sensor and re-arms the
	 * orientation helper.
	 */
	public void toggleLock() {

		if (locked) {
			locked = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			orientationHelper.enable();
			lockIcon.setImageResource(R.drawable.video_unlock_icon);
		} else {
			locked = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			lockIcon.setImageResource(R.drawable.video_lock_icon);
		}
	}

	/**
	 * The playing flag is also read by seekHandler, so a gesture seek does not resume a video the
	 * user paused. cancelHide drops any pending hide, leaving the controls up until the next tap.
	 */
	public void togglePlayback() {

		if (playing) {
			if (videoPlayer != null) {
				videoPlayer.pause();
			}
			playing = false;
			playIcon.setImageResource(R.drawable.video_play_btn);
		} else {
			if (videoPlayer != null) {
				videoPlayer.start();
			}
			playing = true;
			playIcon.setImageResource(R.drawable.video_pause_btn);
		}

		cancelHide();
	}

	/**
	 * Shows or hides the bars that belong to the current orientation; showing schedules an
	 * automatic hide and hiding drops any pending one.
	 */
	public void toggleControls() {

		// The seek overlay is cleared on every toggle, including when the auto-hide fires.
		if (gestureOverlay != null) {
			gestureOverlay.setVisibility(View.GONE);
		}

		if (controlsVisible) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				if (fullTopBar != null && fullBottomBar != null) {
					fullBottomBar.setVisibility(View.INVISIBLE);
					fullTopBar.setVisibility(View.INVISIBLE);
				}

				lockLayout.setVisibility(View.INVISIBLE);
				episodeButton.setVisibility(View.GONE);
				episodePanel.setVisibility(View.GONE);
			} else {
				if (smallTopBar != null && smallBottomBar != null) {
					smallBottomBar.setVisibility(View.INVISIBLE);
					smallTopBar.setVisibility(View.INVISIBLE);
				}
			}

			controlsVisible = false;
			cancelHide();
		} else {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				// While locked, showing brings back only the lock layout, so the lock is the one
				// control reachable in full screen.
				if (!locked) {
					fullBottomBar.setVisibility(View.VISIBLE);
					fullTopBar.setVisibility(View.VISIBLE);
					if (hasMultipleEpisodes) {
						episodeButton.setVisibility(View.VISIBLE);
					}
					episodePanel.setVisibility(View.GONE);
				}

				lockLayout.setVisibility(View.VISIBLE);
			} else {
				smallBottomBar.setVisibility(View.VISIBLE);
				smallTopBar.setVisibility(View.VISIBLE);
			}
			controlsVisible = true;
			scheduleHide();
		}
	}

	/**
	 * Posts the hide task 6000 ms out unless one is already pending, so repeated calls do not push
	 * the deadline back: showing at 0 s and calling again at 3 s still hides at 6 s.
	 */
	public void scheduleHide() {

		if (canScheduleHide) {
			canScheduleHide = false;
			controlsHandler.postDelayed(hideControlsTask, 6000);
		}
	}

	/**
	 * Removes a pending hide, if any, and allows the next scheduleHide to post.
	 */
	public void cancelHide() {

		if (!canScheduleHide) {
			canScheduleHide = true;
			controlsHandler.removeCallbacks(hideControlsTask);
		}
	}

	public void scheduleProgressUpdate() {

		// Starts the progress loop one second from now.
		progressHandler.postDelayed(progressTask, 1000);
	}

	/**
	 * Share info is fetched once per page for the current episode, or the VOD when there are no
	 * episodes. On success this method calls
	 * itself again, and with shareInfo set it shows the dialog.
	 */
	public void share() {

		// Does nothing until vodInfo has loaded.
		if (vodInfo != null) {
			if (shareInfo != null) {
				ShareDialog.show(activity, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ShareHelper helper = new ShareHelper();
						helper.shareWebpageWithThumbUrlToSession(activity, shareInfo.getTitleTemp(), shareInfo.getContentTemp(),shareInfo.getShareUrl(), shareInfo.getPhotoPath(), 0);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ShareHelper helper = new ShareHelper();
						helper.shareWebpageWithThumbUrlToTimeline(activity, shareInfo.getTitleTemp(), shareInfo.getContentTemp(),shareInfo.getShareUrl(), shareInfo.getPhotoPath(), 0);
					}
				});
			} else {
				// A separate requester is created for each fetch; the id sent is vodId in
				// single-item mode and the current part's episodeId in parts mode.
				TimeoutRequest timeoutRequester = new TimeoutRequest();
				timeoutRequester.start(1, new RequestCallback() {
					@Override
					public Message doRequest() {
						return new ServerApi().getShareInfo(activity,
								AppPreferences.getInstance(activity)
										.getUserInfo().getUserCode(), "vod", contentId.equals("") ? vodId : episodeId);
					}

					@Override
					public void onSuccess(Message msg) {
						shareInfo = (ShareInfo) msg.obj;
						share();
					}

					@Override
					public void onFailure(Message msg) {
						ToastUtil.show(activity, "获取分享信息失败");
					}
				});
			}
		}
	}

	/**
	 * Returns quietly unless a part's media id is known, details are loaded and the control SDK
	 * reports status 2. It then sends one Base64-encoded play command and, when a MAC is stored,
	 * opens the remote control page.
	 */
	public void castToDevice() {
		if (mediaId.equals("") || mediaId.equals("null")) {
			return;
		}

		if (vodInfo == null) {
			return;
		}

		if (CtrlPointSDK.mihuaGetStbStatus() != 2) {
			return;
		}

		List<String> commands = new ArrayList<String>();
		// The command carries the current part index and the part count, passed twice.
		commands.add(Base64.encodeToString(CommandBuilder.buildCommand(
				"com.mgtv.hndx.prop.mgplayer.MgVodPlayerActivity", "0",
				mediaId, vodInfo.getTitle(), "hd", "" + currentEpisodeIndex,
				"" + episodes.size(), "" + episodes.size()).getBytes(),
				Base64.DEFAULT));
		CtrlPointSDK.mihuaPlay(CtrlPointSDK.MH_PLAY_URL, commands.toArray(new String[commands.size()]));
		String mac = AppPreferences.getInstance(activity).getMac();
		// With no stored MAC the command is still sent, but the remote control page is not opened.
		if (mac.equals("")) {
			return;
		}

		controlsVisible = false;
		Intent intent = new Intent(activity, Remote_control_Activity.class);
		intent.putExtra("mac", mac);
		intent.putExtra("topUserId", AppPreferences.getInstance(activity)
				.getTopUserId());
		startActivity(intent);
	}

	/**
	 * The icon's tag stores the mute state: "1" means muted and "0" not muted. initViews sets it
	 * to "0", and onDestroy reads it to unmute the music stream.
	 */
	public void toggleMute() {

		if (((String) volumeIcon.getTag()).equals("1")) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			volumeIcon.setImageResource(R.drawable.video_volume_on);
			volumeIcon.setTag("0");
		} else {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			volumeIcon.setImageResource(R.drawable.volume_off);
			volumeIcon.setTag("1");
		}
	}

	/**
	 * Only user type "1" may change favourites; other users are sent to the login page. A loaded
	 * item whose collect state is 1 sends remove (type 4), otherwise add (type 3), and onSuccess
	 * updates the icons.
	 */
	public void toggleFavorite() {

		// 先判断是否登录
		if (!AppPreferences.getInstance(activity).getUserInfo().getUserType()
				.equals("1")) {
			startActivity(new Intent(VideoDetail2Activity.this,
					O04_LoginActivity.class));
		} else {
			if (vodInfo != null) {
				if (vodInfo.getCollectState() == 1) {
					requestHelper.start(4, requestCallback);
				} else {
					requestHelper.start(3, requestCallback);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		// When the page was opened from somewhere other than search, the main activity is started
		// before this one finishes; a null origin just finishes.
		if(channelInfo.from !=null&&!channelInfo.from.equals("search")){

	        startActivity(new Intent(activity,A03_MainActivity1.class));
		}
	    super.onBackPressed();

	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The gesture detector gets the event first. When it does not consume the event, a finger
		// lift ends a horizontal seek: the player seeks to seekTarget and, 100 ms later,
		// seekHandler hides the overlay and resumes playback.
		if (!gestureDetector.onTouchEvent(motionEvent)) {
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				if (seeking) {
					seeking = false;
					if (videoPlayer != null) {
						videoPlayer.seekTo(seekTarget);
					}
					seekHandler.sendEmptyMessageDelayed(1, 100);
				}
				// Every lift resets the volume and brightness baselines and queues the panels to
				// hide.
				resetGestureState();
				break;
			}
			return super.onTouchEvent(motionEvent);
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Back while in full screen only returns to portrait; in portrait it runs the page's own
		// back handling.
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			switch (ev.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// 播放全屏的事件监听
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					// 全屏的时候执行
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return true;
				} else {
					// 正常
					onBackPressed();
					return false;
				}
			}
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// While locked, nothing here changes, so the orientation field and the gesture sizes keep
		// their earlier values.
		if (!locked) {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setLandscapeLayout();
				this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				// Landscape gestures use the whole screen height as the drag scale; portrait uses
				// the 202 dp frame height.
				screenWidth = ScreenUtils.getScreenWidth(this);
				gestureHeight = ScreenUtils.getScreenHeight(this);
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setPortraitLayout();
				this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				screenWidth = ScreenUtils.getScreenWidth(this);
				gestureHeight = ScreenUtils.dpToPx(this, portraitHeight);
			}
		}
	}

	/**
	 * An empty type reloads details for the given id (type 2) and keeps the current pages. Any
	 * other type switches to parts mode and re-runs initViews, which rebuilds the tabs and
	 * requests the parts list.
	 */
	public void openVideo(String id, String type, int pagePosition) {

		if (type.equals("")) {
			vodId = id;
			requestHelper.start(2, requestCallback);
		} else {
			contentId = id;
			startPosition = pagePosition;
			vodId = id;
			qualityIndex = AppPreferences.getInstance(activity).getQuality();
			initViews();
		}
	}

	/**
	 * Runs on create and again from openVideo. It binds the views, re-registers the phone
	 * listener, replaces the parts list with a fresh empty one, reuses existing pages by asking
	 * them to reload, and starts the first data request.
	 */
	private void initViews() {

		// 监听手机状态
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// EpisodeAdapter reads this field on every call, so it sees the new list.
		episodes = new ArrayList<PartInfo>();

		videoFrame = (RelativeLayout) findViewById(R.id.rl_videoFrame);
		footFrame = (LinearLayout) findViewById(R.id.ll_footFrame);
		playText = (TextView) findViewById(R.id.text_play);
		fullBottomBar = (LinearLayout) findViewById(R.id.ll_video2_fullscreen_bottombar);

		fullTopBar = (LinearLayout) findViewById(R.id.ll_video2_fullscreen_topbar);

		smallBottomBar = (LinearLayout) findViewById(R.id.ll_video2_smallscreen_bottombar);

		smallTopBar = (RelativeLayout) findViewById(R.id.rl_video2_smallscreen_topbar);

		episodeButton = (TextView) findViewById(R.id.chage_vod_imgbtn);
		episodeButton.setOnClickListener(this);


		episodePanel = (LinearLayout) findViewById(R.id.chage_vod_lin);
		episodeGrid = (GridView) findViewById(R.id.chage_vod_listview);
		episodeAdapter = new EpisodeAdapter();
		episodeGrid.setAdapter(episodeAdapter);
		episodePanel.setVisibility(View.GONE);
		// While a finger is on the grid the auto-hide is held off, and lifting it schedules a
		// fresh hide. Returning false leaves scrolling and item clicks to the grid.
		episodeGrid.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					scheduleHide();
					break;
				default:
					cancelHide();
				}
				return false;
			}
		});

		gestureOverlay = findViewById(R.id.layout_gesture_progress); // 手势
		progressIcon = (ImageView) findViewById(R.id.imageView_progress);
		progressText = (TextView) findViewById(R.id.textView_progress_time);
		networkTipLayout = (RelativeLayout) findViewById(R.id.ll_netwrok_tip);
		tuHaoIcon = (ImageView) findViewById(R.id.ivTuHao);
		buyDataIcon = (ImageView) findViewById(R.id.ivMaiLiuLiang);

		tuHaoIcon.setOnClickListener(this);
		buyDataIcon.setOnClickListener(this);


		viewPager = (ViewPager) findViewById(R.id.viewpager);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		exitFullIcon = (ImageView) findViewById(R.id.ivExitFullScreen);
		exitFullIcon.setOnClickListener(this);
		lockLayout = (LinearLayout) findViewById(R.id.ll_lock);
		lockIcon = (ImageView) findViewById(R.id.iv_lock);
		playIcon = (ImageView) findViewById(R.id.iv_play);
		playIcon.setOnClickListener(this);
		lockLayout.setOnClickListener(this);
		lockIcon.setOnClickListener(this);

		// Starts with portrait gesture sizes; onConfigurationChanged updates them on rotation.
		screenWidth = ScreenUtils.getScreenWidth(activity);
		gestureHeight = ScreenUtils.dpToPx(activity, portraitHeight);
		volumeBar = (ProgressBar) findViewById(R.id.pg_volume);
		brightnessBar = (ProgressBar) findViewById(R.id.pg_brightness);
		volumeLayout = (LinearLayout) findViewById(R.id.ll_adjust_volume);
		brightnessLayout = (LinearLayout) findViewById(R.id.ll_adjust_brightness);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		gestureDetector = new GestureDetector(activity, new GestureListener());

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);

		// 小屏 图标
		favoriteIcon = (ImageView) findViewById(R.id.ivFavorite);
		shareIcon = (ImageView) findViewById(R.id.ivShare);
		touyingIcon = (ImageView) findViewById(R.id.ivTouying);
		videoTouyingIcon = (ImageView) findViewById(R.id.video_touying);
		volumeIcon = (ImageView) findViewById(R.id.ivVolume);
		// 全屏后
		fullFavoriteIcon = (ImageView) findViewById(R.id.ivFullFavorite);
		fullShareIcon = (ImageView) findViewById(R.id.ivFullShare);

		favoriteIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		touyingIcon.setOnClickListener(this);
		videoTouyingIcon.setOnClickListener(this);
		volumeIcon.setOnClickListener(this);
		fullFavoriteIcon.setOnClickListener(this);
		fullShareIcon.setOnClickListener(this);
		// The volume icon starts in the not-muted state that toggleMute and onDestroy read from
		// its tag.
		volumeIcon.setTag("0");
		favoriteIcon.setTag("0");

		smallSwitchText = (TextView) findViewById(R.id.tvSmallSwitchStream2);
		fullSwitchText = (TextView) findViewById(R.id.tvFullSwitchStream2);
		fullSwitchText.setOnClickListener(this);

		programNameView = (TextView) findViewById(R.id.tvProgramName);

		programTitleView = (TextView) findViewById(R.id.tvProgramTitle);
		channelNameView = (TextView) findViewById(R.id.tvChannelName);

		directorView = (TextView) findViewById(R.id.vod_daoyan);
		dramaLayout = (LinearLayout) findViewById(R.id.vod_addlin);
		episodeScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_lin);
		tabScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		tabGroup = (RadioGroup) findViewById(R.id.radiogroup);
		indicatorLayout = (RelativeLayout) findViewById(R.id.indicator);

		// The intro page exists only in parts mode, and the comment page's type text differs
		// between the two modes.
		if (!contentId.equals("")) {
			if (introFragment == null) {
				introFragment = new BriefingFragment(this);
			} else {
				introFragment.requestBriefing();
			}

			if (commentFragment == null) {
				commentFragment = new CommentFragment(vodId, "vod2");
			} else {
				commentFragment.reloadComments(vodId);
			}
		} else {
			if (commentFragment == null) {
				commentFragment = new CommentFragment(vodId, "vod");
			} else {
				commentFragment.reloadComments(vodId);
			}
		}

		if (recommendFragment == null) {
			recommendFragment = new VideoRecommendFragment(this, vodId, contentId);
		} else {
			recommendFragment.loadVideos(vodId);
		}

		// Pages and tab titles are built in the same order, so tab i maps to page i: parts mode
		// has three (intro, recommend, comment) and single-item mode has two.
		fragments.clear();
		if (!contentId.equals("")) {
			fragments.add(introFragment);
		}

		fragments.add(recommendFragment);
		fragments.add(commentFragment);

		tabTitles.clear();

		if (!contentId.equals("")) {
			tabTitles.add("简介");
		}

		tabTitles.add("推荐");
		tabTitles.add("评论");
		initTabs();

		initPager();
		// With three pages the limit is 2, so every page stays in memory while another is shown.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);

		// Once the device reaches landscape or reverse landscape, the callback disables the helper
		// and hands orientation back to the sensor, so a forced landscape request becomes
		// sensor-driven afterwards.
		orientationHelper = new OrientationController(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		orientationHelper.enable();
		orientationHelper
				.setCallback(new OrientationController.OrientationCallback() {

					@Override
					public void onOrientation(int orientation) {
						if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							orientationHelper.disable();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}
				});

		// Single-item mode hides the part strip and loads item details; parts mode loads the parts
		// list, which then loads the first part.
		if (contentId.equals("")) {
			episodeScroll.setVisibility(View.GONE);
			requestHelper.start(2, requestCallback);
		} else {
			requestHelper.start(1, requestCallback);
		}

	}

	@SuppressLint("InflateParams")
	private void initTabs() {
		// Splits the screen width evenly, for example 1080 px over 3 tabs gives 360 px each. Each
		// button's id is its index, which the check listener uses directly as the page number.
		tabWidth = screenWidthPx / tabTitles.size();
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabGroup.removeAllViews();
		for (int i = 0, c = tabTitles.size(); i < c; i++) {
			RadioButton radioButton = (RadioButton) layoutInflater.inflate(
					R.layout.vod_radiobtn_item, null);
			radioButton.setId(i);
			radioButton.setText(tabTitles.get(i));
			radioButton.setLayoutParams(new ViewGroup.LayoutParams(tabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tabGroup.addView(radioButton);
		}
		viewPager.setCurrentItem(0);
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}

	private void initPager() {
		// The adapter is created once; later runs only notify it that the page list changed.
		if (fragmentAdapter == null) {
			fragmentAdapter = new TabPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(fragmentAdapter);
		} else {
			fragmentAdapter.notifyDataSetChanged();
		}

		// The checked button grows to 1.1x over 500 ms and stays grown because of fillAfter; the
		// other buttons drop their animation, and the checked id becomes the page index.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f,
						1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(500);
				animation.setFillAfter(true);

				for (int j = 0; j < radioGroup.getChildCount(); j++) {
					RadioButton button = (RadioButton) radioGroup.getChildAt(j);
					if (button.isChecked()) {
						button.startAnimation(animation);
					} else {
						button.clearAnimation();
					}
				}
				viewPager.setCurrentItem(id);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout
						.getLayoutParams();
				// Moves the indicator by its current width times the fractional page before
				// setting the width to tabWidth: with 360 px, page 1 half-scrolled gives a 540 px
				// margin.
				params.leftMargin = (int) (params.width * (position + positionOffset));
				params.width = tabWidth;
				indicatorLayout.setLayoutParams(params);
			}

			@Override
			public void onPageSelected(int position) {
				RadioButton button = (RadioButton) tabGroup.getChildAt(position);
				button.setChecked(true);
				// Scrolls so the selected tab sits mid-screen: on a 1080 px screen with 360 px
				// tabs, page 2 gives 360 * 2.5 - 540 = 360.
				int scrollX = (int) (button.getWidth() * (position + .5) - screenWidthPx / 2);
				tabScroll.scrollTo(scrollX, 0);
			}
		});
	}

	/**
	 * 播放当前节目
	 * 
	 * @param positionMs
	 *            开始播放的时间
	 */
	private void playAtPosition(int positionMs) {
		// Remembered so the next onPrepared can seek there.
		seekPosition = positionMs;

		// The play count is shown only when it is non-null, not the text "null" and not empty.
		if (vodInfo.getCountNum() == null || "null".equals(vodInfo.getCountNum())||"".equals(vodInfo.getCountNum())) {
		} else {
			playText.setText(vodInfo.getCountNum() + "次播放");
		}

		// The S stream is preferred and gives qualityIndex 2; the H stream is the fallback and
		// gives 1. If both are empty, playUrl keeps its earlier value, and startPlayer shows an
		// error toast when that is still empty.
		if (!"".equals(vodInfo.getStreamSPath())) {

			qualityIndex = 2;
			smallSwitchText.setText("标清");
			fullSwitchText.setText("标清 480P");
			playUrl = vodInfo.getStreamSPath();
		} else if (!"".equals(vodInfo.getStreamHPath())) {
			qualityIndex = 1;
			smallSwitchText.setText("高清");
			fullSwitchText.setText("高清 720P");
			playUrl = vodInfo.getStreamHPath();

		}
		scheduleHide();

		// With the wifi-flag preference off, playback starts only when a connection is reported or
		// the isWealthy preference is set; otherwise the network tip is shown instead.
		needsNetworkTip = !AppPreferences.getInstance(activity).isWifiFlag();
		if (needsNetworkTip) {
			if (NetworkUtils.isConnected(activity)
					|| AppPreferences.getInstance(activity).isWealthy()) {
				startPlayer();
			} else {
				networkTipLayout.setVisibility(View.VISIBLE);
			}
		} else {
			startPlayer();
		}

	}

	/**
	 * Builds a fresh VodItem from the part, using its first stream URL as the S path, updates the
	 * title, intro and favourite icons, and plays from 0 ms. A part with no streams gets a toast
	 * instead.
	 */
	private void loadEpisode(PartInfo epsode) {

		if (epsode != null) {
			mediaId = epsode.getOriginalId();
			episodeId = epsode.getPartId();
			vodInfo = new VodItem();
			vodInfo.setTitle(epsode.getPartName());
			vodInfo.setIntro(epsode.getAwards());
			vodInfo.setCollectState(epsode.getCollectState());
			if (epsode.getStreams().size() > 0) {
				vodInfo.setStreamSPath(epsode.getStreams().get(0).getUrl());
			}

			vodInfo.setVodCode(epsode.getPartId());
			programNameView.setText(vodInfo.getTitle());
			programTitleView.setText(vodInfo.getTitle());
			directorView.setText(vodInfo.getIntro());
			if (vodInfo.getCollectState() == 1) { // 收藏状态0 表示未收藏 ,1表示收藏
				favoriteIcon
						.setImageResource(R.drawable.video_favorite1);
				fullFavoriteIcon
						.setImageResource(R.drawable.video_favorite1);
			} else {
				favoriteIcon
						.setImageResource(R.drawable.video_favorite);
				fullFavoriteIcon
						.setImageResource(R.drawable.video_favorite);
			}
			if (vodInfo.getStreamSPath() != null) {
				playAtPosition(0);
			} else {
				ToastUtil.show(activity, "视频地址错误");
			}
		}

	}

	/**
	 * In single-item mode the recommend page's first program id, when non-empty, becomes vodId and
	 * is loaded with type 2. In parts mode the index moves to the next part; past the last one,
	 * for example index 2 of 3 parts stepping to 3, startPlayer replays the current playUrl.
	 */
	private void playNextEpisode() {
		if (contentId.equals("")) {
			if (!recommendFragment.getFirstProgramId().equals("")) {
				vodId = recommendFragment.getFirstProgramId();
				requestHelper.start(2, requestCallback);
			}
		} else {
			currentEpisodeIndex++; // 当前的分集的index+1
			if (episodes != null && episodes.size() > currentEpisodeIndex) {
				vodInfo = new VodItem();
				vodInfo.setTitle(episodes.get(currentEpisodeIndex)
						.getPartName());
				if (episodes.get(currentEpisodeIndex).getStreams().size() > 0) {
					vodInfo.setStreamSPath(episodes.get(currentEpisodeIndex)
							.getStreams().get(0).getUrl());
				}
				vodInfo.setVodCode(episodes.get(currentEpisodeIndex)
						.getPartId());
				vodInfo.setCollectState(episodes.get(currentEpisodeIndex)
						.getCollectState());

				programNameView.setText(vodInfo.getTitle());
				programTitleView.setText(vodInfo.getTitle());
				directorView.setText(vodInfo.getIntro());
				if (vodInfo.getCollectState() == 1) { // 收藏状态0 表示未收藏 ,1表示收藏
					favoriteIcon
							.setImageResource(R.drawable.video_favorite1);
					fullFavoriteIcon
							.setImageResource(R.drawable.video_favorite1);
				} else {
					favoriteIcon
							.setImageResource(R.drawable.video_favorite);
					fullFavoriteIcon
							.setImageResource(R.drawable.video_favorite);
				}

				episodeId = episodes.get(currentEpisodeIndex).getPartId();
				mediaId = episodes.get(currentEpisodeIndex).getOriginalId();

				// Redraws the strip so the new part is highlighted.
				refreshEpisodeList();
				if (vodInfo.getStreamSPath() != null) {
					playAtPosition(0);
				} else {
					ToastUtil.show(activity, "视频地址错误");
				}
			} else {
				startPlayer();
			}
		}
	}

	/**
	 * Shows the loading state, hides the network tip and configures the player with 10 s connect
	 * and frame timeouts, a non-live stream and start-on-prepared, so playback begins as soon as
	 * it is ready. Every player callback is wired to this activity, and parts mode also sends the
	 * play report (type 5).
	 */
	private void startPlayer() {
		if (playUrl.equals("")) {
			ToastUtil.show(activity, "视频出现错误，请重新连接");
		} else {
            showUploadingOnly();
            if (networkTipLayout.isShown()) {
				networkTipLayout.setVisibility(View.GONE);
			}

			// Looked up on each start; the duration and time views are bound here too, so they are
			// null before the first start.
			videoPlayer = (PLVideoView) findViewById(R.id.VideoView);
			AVOptions options = new AVOptions();
			options.setInteger("timeout", 10 * 1000); // 设置超时连接

			options.setInteger("get-av-frame-timeout", 10 * 1000); // 设置缓存超时
			// 设置1标识出来直播的流，0表示点播的流
			options.setInteger("live-streaming", 0);
			options.setInteger("mediacodec", 0);
			options.setInteger("start-on-prepared", 1);
			videoPlayer.setAVOptions(options);
			videoPlayer.setDisplayAspectRatio(3);
			videoPlayer.setVideoPath(playUrl);

			videoPlayer.setOnPreparedListener(this);
			durationText = (TextView) findViewById(R.id.tvVideoDuration);
			currentTimeText = (TextView) findViewById(R.id.tvVideoCurrentTime);

			videoPlayer.setOnBufferingUpdateListener(this);
			videoPlayer.setOnInfoListener(this);
			videoPlayer.setOnErrorListener(this);
			videoPlayer.setOnCompletionListener(this);

			if (!contentId.equals("")) {
				requestHelper.start(5, requestCallback);
			}

		}
	}

	/**
	 * "-" and "+" pick the backward or forward icon; any other value keeps the current icon.
	 */
	private void showSeekOverlay(String direction, String time) {

		if (direction.equals("-")) {
			progressIcon.setImageResource(R.drawable.souhu_player_backward);
		} else if (direction.equals("+")) {
			progressIcon.setImageResource(R.drawable.souhu_player_forward);
		}

		gestureOverlay.setVisibility(View.VISIBLE); // 可见
		progressText.setText(time); // 显示时间
	}

	/**
	 * Clears both baselines, so the next vertical drag reads fresh system values, ends the
	 * vertical latch and queues the panels to hide after 500 ms.
	 */
	private void resetGestureState() {

		initialVolume = -1;
		initialBrightness = -1;
		gestureActive = false;
		hideGestureHandler.removeMessages(0);
		hideGestureHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * increase is the drag as a fraction of gestureHeight, scaled by the maximum volume and
	 * clamped to 0..max. With max 15, start 5 and an upward drag of half the height: 5 + 7.5 =
	 * 12.5, so volume is set to 12 and the bar shows 83.
	 */
	private void adjustVolume(float increase) {

		if (initialVolume == -1) {
			initialVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (initialVolume < 0) {
				initialVolume = 0;
			}

			volumeLayout.setVisibility(View.VISIBLE);
			brightnessLayout.setVisibility(View.GONE);
		}

		float fvalue = initialVolume + maxVolume * increase;
		if (fvalue > maxVolume) {
			fvalue = maxVolume;
		} else if (fvalue < 0) {
			fvalue = 0;
		}

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) fvalue, 0);
		volumeBar.setProgress((int) (fvalue / maxVolume * 100));
	}

	/**
	 * A window brightness of 0 or less (including the -1 default) starts from 0.5; the result is
	 * clamped to 0.01..1. Starting at 0.5 and dragging down a quarter of the height gives 0.25, so
	 * the bar shows 25.
	 */
	private void adjustBrightness(float increase) {

		if (initialBrightness < 0) {
			initialBrightness = getWindow().getAttributes().screenBrightness;
			if (initialBrightness <= 0) {
				initialBrightness = 0.5f;
			}

			// Small positive baselines are raised to the 0.01 floor used below.
			if (initialBrightness < 0.01f) {
				initialBrightness = 0.01f;
			}

			volumeLayout.setVisibility(View.GONE);
			brightnessLayout.setVisibility(View.VISIBLE);
		}

		WindowManager.LayoutParams lpa = getWindow()
				.getAttributes();
		lpa.screenBrightness = initialBrightness + increase;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}

		getWindow().setAttributes(lpa);
		brightnessBar.setProgress((int) (lpa.screenBrightness * 100));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The time view exists only after startPlayer has bound it.
		if (currentTimeText != null) {
			currentTimeText.setText(formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Seeks the player, once there is one, to the dropped position in ms and starts playback if it is stopped.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (videoPlayer != null) {
			videoPlayer.seekTo(seekBar.getProgress());
			if (!videoPlayer.isPlaying()) {
				videoPlayer.start();
			}
		}
	}

	/**
	 * 将毫秒格式化为 mm:ss 或 hh:mm:ss
	 * 
	 * @param milliseconds
	 * @return
	 */
	private static String formatTime(long milliseconds) {
		// Whole seconds only, with partial seconds dropped: 3725000 ms gives 01:02:05, and 65000
		// ms gives 01:05 with no hour field.
		int seconds = (int) (milliseconds / 1000);
		int second = seconds % 60;
		int minute = seconds / 60 % 60;
		int hour = seconds / 3600;

		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute,
					second);
		} else {
			return String.format(Locale.US, "%02d:%02d", minute, second);
		}
	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double taps are consumed and do nothing.
			return true;
		}

		// 拖动
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
			// While locked, scrolls are consumed and ignored.
			if (!locked) {

				float x1 = e1.getX();
				float y1 = e1.getY();

				// The start point uses the first event's view coordinates and the current point
				// uses the second event's raw screen coordinates.
				int y2 = (int) e2.getRawY();
				int x2 = (int) e2.getRawX();

				// 是否左右滑动
				boolean isLeftOrRightScroll = Math.abs(y2 - y1) < 100;

				// 是否正在向上或向下滑动（音量，亮度）
				boolean isUpOrDownSliding = Math.abs(y2 - y1) > 100f && Math.abs(x2 - x1) < 50f;
				// 默认不进行上下滑动（一但进入上下滑动就一直到屏幕动画结束前都执行上下滑动）
				if (isUpOrDownSliding || gestureActive) {
					// 设置上下滑动标记为真
					gestureActive = true;
					// The right half adjusts volume and the left half brightness; dragging up
					// gives a positive fraction. For example, y 400 to 300 over 600 px gives
					// +0.167.
					if (x1 > screenWidth / 2 && x1 < screenWidth) {
						adjustVolume((y1 - y2) / gestureHeight);
					} else if (x1 > 0 && x1 < screenWidth / 2) {
						adjustBrightness((y1 - y2) / gestureHeight);
					}
				} else if (isLeftOrRightScroll && Math.abs(x2 - x1) > 50) {// 正在滑动
					// 表示手势为左右滑动
					seeking = true;
					// 快进运算
					if ((x2 - x1) > 0) {
						// Each horizontal pixel is 80 ms: a 100 px drag right from 30000 ms
						// targets 38000 ms. Results past the duration clamp to it, and results
						// below 0 clamp to 0.
						if ((seekBar.getProgress() + (int) (x2 - x1) * 80) > durationMs) {
							showSeekOverlay(
									"+",
									formatTime(durationMs)
											+ " / " + formatTime(durationMs));
							seekTarget = (int) durationMs;
						} else {
							seekTarget = (int) (x2 - x1) * 80
									+ seekBar.getProgress();

							showSeekOverlay(
									"+",
									formatTime(seekTarget)
											+ " / " + formatTime(durationMs));

						}
					} else if ((seekBar.getProgress() + (int) (x2 - x1) * 80) < 0
							&& videoPlayer != null) {
						showSeekOverlay(
								"-", formatTime(0) + " / "
										+ formatTime(durationMs));
						seekTarget = 0;
					} else {
						seekTarget = (int) (x2 - x1) * 80
								+ seekBar.getProgress();

						showSeekOverlay(
								"-",
								formatTime(seekTarget)
										+ " / " + formatTime(durationMs));
					}
				}

			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
			// A fling ends the gesture the same way a finger lift does in onTouchEvent.
			resetGestureState();
			if (seeking) {
				seeking = false;
				if (videoPlayer != null) {
					videoPlayer.seekTo(seekTarget);
				}
				seekHandler.sendEmptyMessageDelayed(1, 100);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Single taps show or hide the controls.
			toggleControls(); // 显示隐藏 controlBar
			return true;
		}
	}

	private class EpisodeAdapter extends BaseAdapter {// 子集合适配器
		public EpisodeAdapter() {
			// Seeds the selection text from startPosition, so 0 becomes "0".
			selectedTitle = "" + startPosition;
		}

		public PartInfo getEpisode(int position) {
			return episodes.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.video_vod_chage_item, null);
				viewHolder = new ViewHolder();
				viewHolder.itemTitle = (TextView) convertView
						.findViewById(R.id.tv_textview);
				viewHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each cell shows the part's serial number; the cell matching selectedTitle gets the
			// selected background.
			viewHolder.itemTitle.setText(getEpisode(position).getSerialNo());

			if (getEpisode(position).getSerialNo().equals(selectedTitle)) {
				viewHolder.itemLayout.setBackground(getResources().getDrawable(R.drawable.bg_button_02));
			} else {
				viewHolder.itemLayout.setBackground(getResources().getDrawable(R.drawable.bg_button_01));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking the part already selected does nothing; otherwise both indices
					// move, both lists redraw and the part loads.
					if (!getEpisode(position).getSerialNo().equals(selectedTitle)) {
						selectedTitle = getEpisode(position).getSerialNo();
						selectedIndex = position;

						currentEpisodeIndex = position;
						EpisodeAdapter.this.notifyDataSetChanged();
						refreshEpisodeList();
						loadEpisode(episodes.get(position));

					}
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return episodes.size();
		}

		@Override
		public Object getItem(int position) {
			return getEpisode(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private TextView itemTitle;
			private RelativeLayout itemLayout;
		}
	}

	/**
	 * Rebuilds the whole strip on each call. Parts whose isIntact is "3" get their own background
	 * regardless of selection, the current part is drawn in orange and the rest in black.
	 */
	private void refreshEpisodeList() {
		if (dramaLayout != null) {
			dramaLayout.removeAllViews();
			for (int i = 0; i < episodes.size(); i++) {
				View view = LayoutInflater.from(activity).inflate(
						R.layout.video_drama_gridview_item, dramaLayout, false);
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_layout);

				TextView textView = (TextView) view.findViewById(R.id.tv_textview);
				textView.setText(episodes.get(i).getSerialNo());
				final int position = i;
				if (episodes.get(position).getIsIntact().equals("3")) {
					layout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_jujiyugao));
				} else if (currentEpisodeIndex == position) {
					textView.setTextColor(Color.parseColor("#FF5722"));
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg002));
				} else {
					textView.setTextColor(Color.parseColor("#000000"));
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg001));
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the 1-based position as text, so index 0 gives "1", and the grid
						// compares that with serial numbers.
						selectedTitle = ("" + (position + 1));
						currentEpisodeIndex = position;
						refreshEpisodeList();
						loadEpisode(episodes.get(position));
					}
				});
				dramaLayout.addView(view);
			}
		}
	}

	/**
	 * Same effect as the small quality text: force landscape and re-arm the orientation helper.
	 */
	public void switchFullScreen(View view){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		orientationHelper.enable();
	}

	private class TabPagerAdapter extends FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Hands back the prebuilt fragment for the page, made its own target with the page index
		 * as request code and given the typeName argument.
		 */
		@Override
		public Fragment getItem(int position) {
			fragments.get(position).setTargetFragment(
					fragments.get(position), position);
			Bundle bundle = new Bundle();
			bundle.putString("typeName", typeName);
			fragments.get(position).setArguments(bundle);
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/** The pages are built anew on every create, so none is saved for the pager to look up. */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class PhoneListener extends PhoneStateListener { // 手机状态监听

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing or an active call pauses the player, and returning to idle starts it again.
			// The listener is registered in initViews and removed in onDestroy.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 空闲
				if (videoPlayer != null) {
					videoPlayer.start();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃中
				if (videoPlayer != null) {
					videoPlayer.pause();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 通话中
				if (videoPlayer != null) {
					videoPlayer.pause();
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * An empty value means single-item mode.
	 */
	public String getContentId() {
		return contentId;
	}
}
