/*
 * Tests the live channel screen end to end against the test backend. The tests cover playback
 * after the mobile-data tip, channel switching in full screen, stream quality, favourites,
 * programme reservations, viewing history, sharing and casting to a bound box. They also cover
 * sensor-driven rotation and how mute and leaving treat the phone's audio. Every test opens the
 * screen through open, which builds it, delivers surface creation by hand and waits for the
 * channel list. rotate turns the screen through a real configuration change on the same
 * controller, and player state and the stream URL are read from private fields by reflection.
 */
package com.ct.iptv.module.video1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.CommentInfo;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O05_ViewingHistoryActivity;
import com.ct.iptv.module.video1.fragment.VideoReviewFragment;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.itv.R;
import com.ctc.mihua.itv.CtrlPointSDK;
import com.pili.pldroid.player.PLMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDetail1ActivityTest
{
	private final ServerApi api = new ServerApi();
	private Context context;
	private String userId;
	/**
	 * Set by each open and by the HD test, so rotate and muteThenLeave act on the screen built
	 * last.
	 */
	private ActivityController<VideoDetail1Activity> controller;

	@Before
	public void register() throws Exception
	{
		userId = TestBackend.startWithUser();
		context = RuntimeEnvironment.getApplication();
		// Cleared before each test so that the mobile-data tip shows and play must dismiss it; the
		// HD test sets it and plays with no tip.
		AppPreferences.getInstance(context).setWealthy(false);
	}

	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	/** Opens the live screen with the extra LiveChannelFragment puts for a tapped channel. */
	private VideoDetail1Activity open(String channelCode) throws Exception
	{
		ChannelInfo info = new ChannelInfo();
		info.channelCode = channelCode;
		// The stream type copies the stored quality; the tests that use this helper expect the
		// standard stream, whose URL ends in -s, e.g. CH01-s.m3u8.
		info.streamType = AppPreferences.getInstance(context).getQuality();
		info.type = "NULL";
		return open(new Intent(context, VideoDetail1Activity.class).putExtra("ChannelInfo", info));
	}

	/**
	 * Opens the live screen the way a phone shows it: laid out (its tab pages with it) before the network answers,
	 * then the video surface is created.
	 */
	private VideoDetail1Activity open(Intent intent) throws Exception
	{
		VideoDetail1Activity activity;
		// Only building and setup run under the server object's lock; surface creation and the
		// wait below happen after the lock is released.
		synchronized (TestBackend.server())
		{
			controller = Robolectric.buildActivity(VideoDetail1Activity.class, intent).setup();
			activity = controller.get();
		}
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.SurfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The fake surface holder only keeps the callbacks, so surfaceCreated is delivered to each
		// of them here, as a real surface would do.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		// loaded: the channel, then the channel list
		final ListView channels = (ListView) activity.findViewById(R.id.chage_channel_listview);
		// The list has six channels and no header rows, so a count of 6 means it is fully loaded.
		TestBackend.waitFor(() -> channels.getAdapter().getCount() == 6);
		return activity;
	}

	/** Off Wi-Fi the data tip shows first; the user chooses to play on. */
	private VideoDetail1Activity play(String channelCode) throws Exception
	{
		VideoDetail1Activity activity = open(channelCode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_netwrok_tip).getVisibility());
		activity.findViewById(R.id.ivTuHao).performClick();
		// player stays null until playback is set up, so it is checked before isPlaying is called.
		TestBackend.waitFor(() -> player(activity) != null && player(activity).isPlaying());
		return activity;
	}

	/** Taps a full-screen button; the phone turns and the same screen lays itself out for it. */
	private void rotate(VideoDetail1Activity activity, int button, int orientation, String qualifier)
	{
		activity.findViewById(button).performClick();
		assertEquals(orientation, activity.getRequestedOrientation());
		// Robolectric applies the new qualifiers only through configurationChange; assertSame then
		// requires the screen to handle the turn itself, keeping its player and views, rather than
		// be recreated.
		RuntimeEnvironment.setQualifiers(qualifier);
		controller.configurationChange();
		assertSame(activity, controller.get());
	}

	private static PLMediaPlayer player(VideoDetail1Activity activity)
	{
		// Reads the private player field by reflection, so renaming that field breaks these tests.
		return ReflectionHelpers.getField(activity, "player");
	}

	private static String text(VideoDetail1Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void login()
	{
		// Fetching QQ user info with an open id unique to this user signs them in.
		api.getQqUserInfo(context, "token", "YOUR_QQ_APP_ID", "OPENID-" + userId, userId);
	}

	@Test
	public void playsTheChannelAndSwitchesChannelFromTheListAndItsComments() throws Exception
	{
		login();
		// Posted before the screen opens, so CH01's comment page loads with one comment.
		api.postComment(context, userId, "NULL", "一台的评论", "channel", "CH01");
		final VideoDetail1Activity activity = play("CH01");
		// the comment page lists the channel's comment: the pull header, the comment, the footer
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		final ListView listed = (ListView) activity.findViewById(R.id.lv_video_comment);
		TestBackend.waitFor(() -> listed.getAdapter().getCount() == 3);
		assertEquals("CCTV-1 综合", text(activity, R.id.tvChannelName));
		// In portrait the upload view stays hidden on the live screen.
		assertEquals(View.GONE, activity.findViewById(R.id.uploadview).getVisibility());
		assertTrue(ReflectionHelpers.<String>getField(activity, "videoUrl").endsWith("CH01-s.m3u8"));
		// the heartbeat 5 s after the stream starts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// Turning to landscape must keep the stream playing and show the channel switch button.
		rotate(activity, R.id.ivFullScreen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
		assertTrue(player(activity).isPlaying());
		assertTrue(activity.findViewById(R.id.chage_channel_imgbtn).isShown());
		activity.findViewById(R.id.chage_channel_imgbtn).performClick();
		final ListView channels = (ListView) activity.findViewById(R.id.chage_channel_listview);
		assertEquals(View.VISIBLE, channels.getVisibility());
		// Position 2 is the third channel, CH03, because the list has no header; the click changes
		// the name and the URL and restarts playback.
		channels.getAdapter().getView(2, null, channels).performClick();
		TestBackend.waitFor(() -> text(activity, R.id.tvChannelName).equals("湖南卫视"));
		TestBackend.waitFor(() -> ReflectionHelpers.<String>getField(activity, "videoUrl").endsWith("CH03-s.m3u8"));
		TestBackend.waitFor(() -> player(activity).isPlaying());
		// Choosing a channel hides the list again.
		assertEquals(View.GONE, channels.getVisibility());

		// back in portrait, the comments are the new channel's (none: the pull header and the footer), and a comment goes to it
		TestBackend.waitFor(() -> listed.getAdapter().getCount() == 2);
		// Exit full screen requests portrait, and the same activity lays itself out again.
		rotate(activity, R.id.ivExitFullScreen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
		activity.findViewById(R.id.ll_comment).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.etCommentText)).setText("换台了");
		popup.getContentView().findViewById(R.id.tvSend).performClick();
		TestBackend.waitFor(() -> "发送评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Page 1 of 10 from the server for CH03 starts with the new comment.
		List<?> comments = (List<?>) api.getComments(context, userId, "channel", 1, 10, "CH03").obj;
		assertEquals("换台了", ((CommentInfo) comments.get(0)).getText());
		// Three entries again: the header, the new comment at position 1, and the footer.
		assertEquals(3, listed.getAdapter().getCount());
		assertEquals("换台了", ((TextView) listed.getAdapter().getView(1, null, listed).findViewById(R.id.tvContent)).getText().toString());
	}

	@Test
	public void hdChosenBeforeThePlayInfoPlaysMuteSilencesTheVideoAloneAndLeavingLetsGo() throws Exception
	{
		AppPreferences.getInstance(context).setWealthy(true);
		ChannelInfo info = new ChannelInfo();
		info.channelCode = "CH02";
		info.type = "NULL";
		VideoDetail1Activity activity;
		// Rotating and picking HD both happen under the server's lock, before the surface exists
		// and before playback starts, so the choice must carry into the first play.
		synchronized (TestBackend.server())
		{
			controller = Robolectric.buildActivity(VideoDetail1Activity.class,
					new Intent(context, VideoDetail1Activity.class).putExtra("ChannelInfo", info)).setup();
			activity = controller.get();
			rotate(activity, R.id.ivFullScreen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
			activity.findViewById(R.id.tvFullSwitchStream1).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvGaoQing).performClick();
		}
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.SurfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		TestBackend.waitFor(() -> player(activity) != null && player(activity).isPlaying());
		// HD gives the -h stream, e.g. CH02-h.m3u8, and the small quality label reads HD.
		assertTrue(ReflectionHelpers.<String>getField(activity, "videoUrl").endsWith("CH02-h.m3u8"));
		assertEquals("高清", text(activity, R.id.tvSmallSwitchStream1));

		muteThenLeave(controller);
	}

	/**
	 * On a phone set to vibrate, a detail screen's mute silences the video's stream, not the
	 * ringer; leaving muted gives the sound back, leaves the ringer and stops listening to calls.
	 */
	static void muteThenLeave(ActivityController<? extends Activity> controller)
	{
		Activity activity = controller.get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate mode is set first so that the checks can show mute leaves the ringer alone.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		activity.findViewById(R.id.ivVolume).performClick();
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The sound and listener checks below must hold after the full pause, stop and destroy
		// sequence.
		controller.pause().stop().destroy();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		// An empty phoneStateRegistrations map on the shadow telephony manager means no
		// PhoneStateListener is still registered.
		assertTrue(ReflectionHelpers.<Map<PhoneStateListener, Integer>>getField(shadowOf(phone), "phoneStateRegistrations").isEmpty());
	}

	@Test
	public void fullScreenFollowsTheSensorOnlyOnceLandscapeHeldHalfASecond() throws Exception
	{
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be added before the screen opens so that the screen can find it
		// and listen to it.
		shadowOf(sensors).addSensor(accelerometer);
		VideoDetail1Activity activity = open("CH05");
		// The full-screen button requests landscape first, so the sensor phase starts from
		// LANDSCAPE.
		activity.findViewById(R.id.ivFullScreen).performClick();
		// held upright, then turned to landscape 300 ms later
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {9.8f, 0, 0}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// After 300 ms of landscape, the request is still the button's LANDSCAPE.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// 200 ms more makes 500 ms held, and only then does the screen hand orientation to the
		// sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
	}

	@Test
	public void reopensTheChannelFromTheViewingHistory() throws Exception
	{
		// Opening CH02 and finishing it leaves one channel entry in the viewing history.
		open("CH02").finish();
		Activity history = Robolectric.buildActivity(O05_ViewingHistoryActivity.class).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.o05_listview);
		// the pull header, the channel, the footer
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).performClick();
		Intent intent = shadowOf(history).getNextStartedActivity();
		String historyCode = ((MediaDetail) ((List<?>) api.getHistory(context, userId, 1, 10, "").obj).get(0)).getHistoryCode();
		// The history row starts the live screen with the entry's history code in
		// ChannelInfo.type.
		assertEquals(historyCode, ((ChannelInfo) intent.getSerializableExtra("ChannelInfo")).type);

		VideoDetail1Activity activity = open(intent);
		assertEquals("CCTV-5 体育", text(activity, R.id.tvChannelName));
	}

	@Test
	public void qualityPopupMarksTheStreamPlayingAndSwitchesToHd() throws Exception
	{
		final VideoDetail1Activity activity = play("CH02");
		// The stored quality is standard, so the small label reads SD.
		assertEquals("标清", text(activity, R.id.tvSmallSwitchStream1));

		rotate(activity, R.id.ivFullScreen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
		assertTrue(activity.findViewById(R.id.tvFullSwitchStream1).isShown());
		activity.findViewById(R.id.tvFullSwitchStream1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup marks the playing stream with a background: none on HD and one on SD.
		assertNull(popup.getContentView().findViewById(R.id.tvGaoQing).getBackground());
		assertTrue(popup.getContentView().findViewById(R.id.tvBiaoQing).getBackground() != null);
		popup.getContentView().findViewById(R.id.tvGaoQing).performClick();
		// The label and the URL change at once, and playback restarts afterwards.
		assertEquals("高清", text(activity, R.id.tvSmallSwitchStream1));
		assertTrue(ReflectionHelpers.<String>getField(activity, "videoUrl").endsWith("CH02-h.m3u8"));
		TestBackend.waitFor(() -> player(activity).isPlaying());
	}

	@Test
	public void favouriteNeedsLoginThenAddsAndRemovesTheChannel() throws Exception
	{
		VideoDetail1Activity activity = open("CH04");
		activity.findViewById(R.id.ivFavorite).performClick();
		// Without a signed-in user, the favourite button opens the login screen.
		assertEquals(O04_LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		login();
		activity.findViewById(R.id.ivFavorite).performClick();
		TestBackend.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<?> favourites = (List<?>) api.getCollects(context, userId, "channel", 1, 10).obj;
		assertEquals("CH04", ((MediaInfo) favourites.get(0)).getChannelCode());

		// The full-screen favourite button removes what the small one added.
		activity.findViewById(R.id.ivFullFavorite).performClick();
		TestBackend.waitFor(() -> "收藏取消成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((List<?>) api.getCollects(context, userId, "channel", 1, 10).obj).isEmpty());
	}

	@Test
	public void reservesAndCancelsAnUpcomingProgrammeReplayIsNotOpen() throws Exception
	{
		login();
		open("CH05");
		// the system recreates the screen (as after a process restore): it builds its pages again
		controller.recreate();
		// After recreate the controller holds a new instance, so the screen opened earlier is no
		// longer used.
		final VideoDetail1Activity activity = controller.get();
		TestBackend.waitFor(() -> text(activity, R.id.tvChannelName).equals("湖南经视"));
		VideoReviewFragment review = null;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
		{
			// If more than one VideoReviewFragment is found, the last one wins.
			review = fragment instanceof VideoReviewFragment ? (VideoReviewFragment) fragment : review;
		}
		List<View> days = ReflectionHelpers.getField(review, "pageViews");
		// Five day pages with today at index 2, so index 1 is yesterday and index 3 is tomorrow.
		assertEquals(5, days.size());

		ListView tomorrow = (ListView) days.get(3);
		View row = tomorrow.getAdapter().getView(0, null, tomorrow);
		TextView action = (TextView) row.findViewById(R.id.tvStatus2);
		assertEquals("预约", action.getText().toString());
		// The same text view toggles: one press reserves and shows the reserved label, and a
		// second press cancels.
		action.performClick();
		TestBackend.waitFor(() -> "预约成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已预约", action.getText().toString());
		List<?> reserves = (List<?>) api.getReserves(context, userId, 1, 10).obj;
		assertEquals(1, reserves.size());
		// The reservation is the first programme on tomorrow's page.
		assertEquals("经视夜话", ((MediaInfo) reserves.get(0)).getProgramName());

		action.performClick();
		TestBackend.waitFor(() -> "取消预约成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("预约", action.getText().toString());
		assertTrue(((List<?>) api.getReserves(context, userId, 1, 10).obj).isEmpty());

		ListView yesterday = (ListView) days.get(1);
		TextView replay = (TextView) yesterday.getAdapter().getView(0, null, yesterday).findViewById(R.id.tvStatus2);
		assertEquals("回看", replay.getText().toString());
		replay.performClick();
		// A past programme offers replay, which answers only with a not-open toast.
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersWeChatFriendsAndMomentsForTheChannel() throws Exception
	{
		VideoDetail1Activity activity = open("CH03");
		// showShareDialog is called directly, and the dialog may appear later, hence the wait.
		activity.showShareDialog();
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wechat).isShown());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_moments).isShown());
	}

	@Test
	public void castsToTheBoundBoxAndOpensTheRemote() throws Exception
	{
		VideoDetail1Activity activity = play("CH06");
		// no box bound: nothing happens
		activity.findViewById(R.id.ivTouying).performClick();
		// Nothing is started while no box MAC is stored.
		assertNull(shadowOf(activity).getNextStartedActivity());

		AppPreferences.getInstance(context).setMac("00:1A:2B:3C:4D:5E");
		AppPreferences.getInstance(context).setTopUserId("T100");
		CtrlPointSDK.mihuaInit(context);
		// Casting needs a MAC and a top user id in preferences plus an initialised, bound SDK.
		CtrlPointSDK.mihuaBind("00:1A:2B:3C:4D:5E", "T100");
		try
		{
			activity.findViewById(R.id.video_touying).performClick();
			Intent remote = shadowOf(activity).getNextStartedActivity();
			assertEquals(Remote_control_Activity.class.getName(), remote.getComponent().getClassName());
			assertEquals("00:1A:2B:3C:4D:5E", remote.getStringExtra("mac"));
			// the box plays what was sent
			assertEquals(CtrlPointSDK.MH_SUCCESS, CtrlPointSDK.mihuaStop());
		}
		finally
		{
			// mihuaFinish runs even when an assertion fails, so the SDK state does not carry into
			// other tests.
			CtrlPointSDK.mihuaFinish();
		}
	}
}
