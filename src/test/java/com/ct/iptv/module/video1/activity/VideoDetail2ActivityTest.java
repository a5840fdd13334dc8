/*
 * Drives the video detail screen end to end under Robolectric, against a backend that TestBackend
 * starts with a fresh user before every test and stops once after the class. Each test builds the
 * screen through start with a ChannelInfo extra shaped the way its caller sends it: openVod for a
 * single film, or openSeries for a series with a typeName. It then waits until the PLVideoView
 * reports playing, clicks views, fragments or popups, and checks what the screen shows or what
 * ServerApi reports back. The controller field holds the last screen built, so tests can recreate
 * it or change its configuration.
 */
package com.ct.iptv.module.video1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.video1.fragment.BriefingFragment;
import com.ct.iptv.module.video1.fragment.CommentFragment;
import com.ct.iptv.module.video1.fragment.VideoRecommendFragment;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.itv.R;
import com.ctc.mihua.itv.CtrlPointSDK;
import com.pili.pldroid.player.widget.PLVideoView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDetail2ActivityTest
{
	/**
	 * One ServerApi is shared by the tests for calls made outside the screen: signing in, posting
	 * a comment, and reading messages or favourites back for the asserts.
	 */
	private final ServerApi api = new ServerApi();
	private Context context;
	/**
	 * Set again before every test, and a test may replace it with a second user so that the screen
	 * acts for someone other than an earlier commenter.
	 */
	private String userId;
	/**
	 * Assigned by start, so recreate and configurationChange always act on the screen built most
	 * recently.
	 */
	private ActivityController<VideoDetail2Activity> controller;

	@Before
	public void register() throws Exception
	{
		userId = TestBackend.startWithUser();
		context = RuntimeEnvironment.getApplication();
	}

	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	/** The stand-in player reads a stream's length as a phone's would: give this one a length. */
	private void streamLasts(String file, long millis)
	{
		// The key is the full stream address, built from the server_url resource plus file/ and
		// the file name, with empty headers. It must match how the player asks for the stream, so
		// both callers register the length before the screen opens.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context.getString(R.string.server_url) + "file/" + file,
				new HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
	}

	private VideoDetail2Activity start(ChannelInfo info, String typeName)
	{
		Intent intent = new Intent(context, VideoDetail2Activity.class).putExtra("ChannelInfo", info);
		// When typeName is null the extra is left out entirely, so the screen sees no key rather
		// than a null value.
		if (typeName != null)
		{
			intent.putExtra("typeName", typeName);
		}
		// setup carries the screen through create, start and resume and makes it visible, so its
		// views are laid out and clickable as soon as this returns.
		controller = Robolectric.buildActivity(VideoDetail2Activity.class, intent).setup();
		return controller.get();
	}

	/** A VOD tile as HomeFragment opens it (single VOD). */
	private VideoDetail2Activity openVod(String assetId) throws Exception
	{
		ChannelInfo info = new ChannelInfo();
		info.assetId = assetId;
		// updatePeriods of 1, together with assetId, is the shape of a single film; qualityIndex
		// copies the stored preference so the stream variant follows the user's setting.
		info.updatePeriods = 1;
		info.vodId = assetId;
		info.qualityIndex = AppPreferences.getInstance(context).getQuality();
		VideoDetail2Activity activity = start(info, null);
		// Blocks until playback starts, so every caller begins with the details and the stream
		// already loaded.
		TestBackend.waitFor(() -> video(activity).isPlaying());
		return activity;
	}

	/** A series as V05_ZongyiActivity opens it. */
	private VideoDetail2Activity openSeries(String id) throws Exception
	{
		ChannelInfo info = new ChannelInfo();
		info.contentId = id;
		info.vodId = id;
		info.channelId = id;
		info.qualityIndex = AppPreferences.getInstance(context).getQuality();
		// The typeName extra is what sets the series path apart, since openVod sends none.
		VideoDetail2Activity activity = start(info, "综艺");
		TestBackend.waitFor(() -> video(activity).isPlaying());
		return activity;
	}

	private static PLVideoView video(VideoDetail2Activity activity)
	{
		return (PLVideoView) activity.findViewById(R.id.VideoView);
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static <T extends Fragment> T fragment(VideoDetail2Activity activity, Class<T> type)
	{
		// Returns the first attached fragment of the wanted type; if none matches, the
		// AssertionError names the class, so the test fails with a readable reason instead of a
		// later null.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
		{
			if (type.isInstance(fragment))
			{
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private void login()
	{
		// Signs in through the QQ user-info call with an open id built from userId, so later
		// clicks see the current user as logged in.
		api.getQqUserInfo(context, "token", "YOUR_QQ_APP_ID", "OPENID-" + userId, userId);
	}

	@Test
	public void singleVodPlaysAndARecommendationOpensInItsPlace() throws Exception
	{
		openVod("V101");
		// the system recreates the screen (as after a process restore): it builds its pages again
		controller.recreate();
		// After recreate the controller holds a new activity, so the old reference must not be
		// used again.
		final VideoDetail2Activity activity = controller.get();
		TestBackend.waitFor(() -> video(activity).isPlaying());
		assertEquals("流浪星球", text(activity.getWindow().getDecorView(), R.id.tvProgramName));
		// A single film gets two tabs, while a series gets three, and the episode strip row stays
		// hidden.
		assertEquals(2, ((RadioGroup) activity.findViewById(R.id.radiogroup)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.horizontalScrollView_lin).getVisibility());

		final ListView recommends = (ListView) fragment(activity, VideoRecommendFragment.class).getView()
				.findViewById(R.id.lv_video_recommend);
		// the pull header, the other four films, the footer
		TestBackend.waitFor(() -> recommends.getAdapter().getCount() == 6);
		// Row 0 is the pull header, so index 1 is the first recommended film.
		View first = recommends.getAdapter().getView(1, null, recommends);
		assertEquals("午夜追踪", text(first, R.id.text1));
		first.performClick();
		TestBackend.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvProgramName).equals("午夜追踪") && video(activity).isPlaying());
	}

	@Test
	public void seriesPlaysEpisodesFromStripAndGridAndTheNextOnCompletion() throws Exception
	{
		// The first episode lasts 2000 ms, so idling the main looper for two seconds plays it to
		// completion and the screen moves on to episode 2 by itself.
		streamLasts("V301-1-h.m3u8", 2000);
		VideoDetail2Activity activity = openSeries("V301");
		assertEquals("第1集", text(activity.getWindow().getDecorView(), R.id.tvProgramName));
		assertEquals(3, ((RadioGroup) activity.findViewById(R.id.radiogroup)).getChildCount());
		final View briefing = fragment(activity, BriefingFragment.class).getView();
		TestBackend.waitFor(() -> text(briefing, R.id.tv_director).equals("导演：何炅"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestBackend.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvProgramName).equals("第2集") && video(activity).isPlaying());

		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.vod_addlin);
		// The strip holds one view per episode, so index 2 picks episode 3.
		assertEquals(3, strip.getChildCount());
		strip.getChildAt(2).performClick();
		TestBackend.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvProgramName).equals("第3集"));

		// full screen: the phone turns and the same screen offers the episode grid
		activity.findViewById(R.id.ivFullScreen).performClick();
		// The click only requests landscape. The test then applies the land qualifier and the
		// configuration change itself, and assertSame shows that the screen handles the change
		// without being rebuilt, so playback carries on.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(activity, controller.get());
		assertTrue(video(activity).isPlaying());
		assertTrue(activity.findViewById(R.id.chage_vod_imgbtn).isShown());
		activity.findViewById(R.id.chage_vod_imgbtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chage_vod_lin).getVisibility());
		GridView grid = (GridView) activity.findViewById(R.id.chage_vod_listview);
		// Grid cell 0 is episode 1, so playback returns to the first episode.
		grid.getAdapter().getView(0, null, grid).performClick();
		TestBackend.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvProgramName).equals("第1集") && video(activity).isPlaying());
	}

	@Test
	public void aReplyGoesToTheCommenterAndTheNextCommentIsNoReply() throws Exception
	{
		String commenter = userId;
		// The comment is posted as the first user with NULL as the reply target. A second user is
		// then started, so the screen is used by someone else who replies to it.
		api.postComment(context, commenter, "NULL", "好看", "vod", "V102");
		userId = TestBackend.startWithUser();

		VideoDetail2Activity activity = openVod("V102");
		View comments = fragment(activity, CommentFragment.class).getView();
		comments.findViewById(R.id.tvCommentBtn).performClick();
		// Tapping comment while signed out opens the login screen instead of the comment popup.
		assertEquals("com.ct.iptv.module.own.activity.O04_LoginActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		login();
		// the 评论 tab
		((RadioGroup) activity.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
		final ListView list = (ListView) comments.findViewById(R.id.lv_video_comment);
		// Three rows appear once the earlier comment has loaded. Row 1 is that comment, and its
		// reply icon makes its author the target of the next send.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).findViewById(R.id.ivSendUser).performClick();
		comments.findViewById(R.id.tvCommentBtn).performClick();
		send("同感");
		assertEquals(1, ((List<?>) api.getMessages(context, commenter, "", 1, 10, "reply").obj).size());

		comments.findViewById(R.id.tvCommentBtn).performClick();
		send("再看一遍");
		// A second send with no reply icon tapped leaves the commenter at one reply, so the target
		// is cleared after each send. The list then grows by the two new comments, to five rows.
		assertEquals(1, ((List<?>) api.getMessages(context, commenter, "", 1, 10, "reply").obj).size());
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 5);
	}

	private static void send(String text) throws Exception
	{
		// The popup is the latest one the app opened, which is the comment popup tapped just
		// before. The toast is reset so that an earlier success toast cannot satisfy the wait.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.etCommentText)).setText(text);
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.tvSend).performClick();
		TestBackend.waitFor(() -> "发送评论成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void playTappedBeforeThePlayerMuteSilencesTheVideoAloneAndLeavingLetsGo() throws Exception
	{
		ChannelInfo info = new ChannelInfo();
		info.assetId = "V103";
		info.vodId = "V103";
		VideoDetail2Activity activity;
		// The taps run while the server object's lock is held, so they land before the details
		// reach the screen. Playback is awaited only after the lock is released.
		synchronized (TestBackend.server())
		{
			activity = start(info, null);
			// pause and play again, and drag the seek bar, while the details load
			activity.findViewById(R.id.iv_play).performClick();
			activity.findViewById(R.id.iv_play).performClick();
			SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
			// The seek bar must be laid out with a width, since the touch lands at half of it.
			assertTrue(seekBar.isShown() && seekBar.getWidth() > 0);
			seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, 1, 0));
			seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, 1, 0));
		}
		TestBackend.waitFor(() -> video(activity).isPlaying());

		// mute and leave as on the live screen; nothing of the page runs on after it
		VideoDetail1ActivityTest.muteThenLeave(controller);
		// After leaving, the progress task is no longer queued on the progress handler; both are
		// read by field name through reflection.
		assertFalse(ReflectionHelpers.<Handler>getField(activity, "progressHandler").hasCallbacks(ReflectionHelpers.getField(activity, "progressTask")));
	}

	@Test
	public void favouriteAddsTheVod() throws Exception
	{
		// Login runs before the screen opens, so the favourite tap is made as a signed-in user,
		// and the film is then first in that user's vod collection.
		login();
		VideoDetail2Activity activity = openVod("V104");
		activity.findViewById(R.id.ivFavorite).performClick();
		TestBackend.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<?> favourites = (List<?>) api.getCollects(context, userId, "vod", 1, 10).obj;
		assertEquals("V104", ((MediaDetail) favourites.get(0)).getAssetId());
	}

	@Test
	public void shareOffersWeChatForASingleVod() throws Exception
	{
		VideoDetail2Activity activity = openVod("V105");
		activity.findViewById(R.id.ivShare).performClick();
		// Waits for the share dialog to show, because it opens after the click rather than during
		// it.
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wechat).isShown());
	}

	@Test
	public void seekBarSeeksAndAfterAPlayerErrorPlayResumesThere() throws Exception
	{
		// A length of 6000000 ms becomes the seek bar's max, so progress counts milliseconds, and
		// 600000 is ten minutes in.
		streamLasts("V102-s.m3u8", 6000000);
		VideoDetail2Activity activity = openVod("V102");
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
		TestBackend.waitFor(() -> seekBar.getMax() == 6000000);
		seekBar.setProgress(600000);
		// The seek is made by calling onStopTrackingTouch directly instead of dragging.
		activity.onStopTrackingTouch(seekBar);
		assertTrue(video(activity).getCurrentPosition() >= 600000);

		// the renderer reports an error
		activity.onError(null, -1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("视频出现错误", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestBackend.waitFor(() -> video(activity).isPlaying() && video(activity).getCurrentPosition() >= 600000);
	}

	@Test
	public void backFromTheSplashAdOpensTheMainScreenFromSearchItOnlyCloses() throws Exception
	{
		// A02's extra for a VOD advert, then VodListFragment's for a search hit
		ChannelInfo advert = new ChannelInfo();
		advert.assetId = "V101";
		advert.vodId = "V101";
		advert.from = "guanggao";
		advert.extra = "NULL";
		VideoDetail2Activity activity = start(advert, null);
		// Back from an advert, marked by from guanggao, starts the main screen and finishes this
		// one.
		activity.onBackPressed();
		assertEquals(A03_MainActivity1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		ChannelInfo found = new ChannelInfo();
		found.vodId = "V101";
		found.channelId = "V101";
		found.channelIndex = "NULL";
		found.from = "search";
		activity = start(found, null);
		activity.onBackPressed();
		// The advert's intent was already taken off the started queue above, so null here means
		// this back press started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void castSendsTheEpisodeToTheBoundBoxAndOpensTheRemote() throws Exception
	{
		VideoDetail2Activity activity = openSeries("V302");
		// The box is bound through CtrlPointSDK by MAC and terminal id before the cast tap.
		// mihuaStop must report MH_SUCCESS after the cast, and mihuaFinish in the finally block
		// releases the SDK even when an assertion fails.
		AppPreferences.getInstance(context).setMac("00:1A:2B:3C:4D:5E");
		CtrlPointSDK.mihuaInit(context);
		CtrlPointSDK.mihuaBind("00:1A:2B:3C:4D:5E", "T100");
		try
		{
			activity.findViewById(R.id.ivTouying).performClick();
			Intent remote = shadowOf(activity).getNextStartedActivity();
			assertEquals(Remote_control_Activity.class.getName(), remote.getComponent().getClassName());
			assertEquals(CtrlPointSDK.MH_SUCCESS, CtrlPointSDK.mihuaStop());
		}
		finally
		{
			CtrlPointSDK.mihuaFinish();
		}
	}
}
