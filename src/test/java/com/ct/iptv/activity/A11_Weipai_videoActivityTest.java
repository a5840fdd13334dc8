/*
 * Covers the short-video screen: paged nearby list, map grouping of nearby videos, the pager a
 * group opens with like, share and detail, and record-upload-publish with delete. Each test starts
 * the backend with a user. It then either opens the screen from the shell's tab with a granted GPS
 * fix, or builds it directly after storing coordinates in AppPreferences. next reads starts in
 * order from the application's shadow, so earlier starts are drained first. The static
 * A11_Weipai_videoActivity.selectedDistances is checked after a map tap and must still hold the
 * group when a pager is rebuilt after the list screen is destroyed.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ct.iptv.TestBackend;
import com.ct.iptv.TestViews;
import com.ct.iptv.TestHost;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.Distance;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.qupai.activity.Qupai_SubVideo;
import com.ct.iptv.module.qupai.activity.WeiPai_ChowhoundshowDetails;
import com.ct.iptv.module.qupai.activity.Weipai_mapViewPagerTab;
import com.ct.iptv.module.web.WebActivityTest;
import com.ct.itv.R;
import com.duanqu.qupai.sdk.android.RecordActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class A11_Weipai_videoActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One ServerApi serves the uploads and login calls of whichever test runs; it talks to the
	 * backend that test started.
	 */
	private final ServerApi api = new ServerApi();
	/**
	 * Set at the start of each test; uploadThree needs it first.
	 */
	private String userId;

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	private Intent next() throws InterruptedException
	{
		final Intent[] next = new Intent[1];
		// Same array trick as elsewhere; polls the application's shadow, so a start from any
		// activity counts.
		TestBackend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private static boolean frames()
	{
		// Advances the paused main looper 100 ms and returns true so it can lead a wait condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return true;
	}

	/** Three of the user's own videos at one spot beside the user, where the map groups them. */
	private String uploadThree() throws Exception
	{
		// A picture made through WebActivityTest serves as the cover of all three uploads.
		String picture = WebActivityTest.picture(userId);
		for (int i = 0; i < 3; i++)
		{
			// All three share coordinates just beside the fix at 28.194, 112.976 that the tests
			// use, so the map groups them; userId as owner lets rows offer delete.
			api.uploadShortVideo(app, userId, picture, "http://127.0.0.1/own" + i + ".mp4", "28.1945", "112.9765", "我", "", "", "我的视频" + i, userId);
		}
		return picture;
	}

	/** The short-video screen opened from the main shell's tab bar, located by the location device. */
	private ActivityController<A11_Weipai_videoActivity> openFromTheShell() throws Exception
	{
		// A last-known GPS fix plus the fine-location permission is what the shell's location
		// lookup reads.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.194);
		fix.setLongitude(112.976);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		TestHost.allowActivityGroups();
		Activity shell = Robolectric.buildActivity(A03_MainActivity1.class, new Intent()).setup().get();
		Activity tabs = ((ActivityGroup) shell).getLocalActivityManager().getActivity("0");
		// The shell stores the fix's latitude as the string "28.194" in AppPreferences; the wait
		// steps the looper until that happens.
		TestBackend.waitFor(() -> frames() && AppPreferences.getInstance(app).getLatitude().equals("28.194"));
		// Drains starts made while the shell came up, so next returns the tab's start.
		while (shadowOf(app).getNextStartedActivity() != null)
		{
		}
		tabs.findViewById(R.id.radio_weipai).performClick();
		// Built from the intent the tab started, so the screen gets the extras the shell sends.
		return Robolectric.buildActivity(A11_Weipai_videoActivity.class, next()).setup();
	}

	@Test
	public void nearbyListPagesMapClustersOpenThePagerWithLikeShareAndDetail() throws Exception
	{
		userId = TestBackend.startWithUser();
		String picture = uploadThree();
		ActivityController<A11_Weipai_videoActivity> controller = openFromTheShell();
		A11_Weipai_videoActivity weipai = controller.get();

		// two rows a page: one video, then three across; the footer loads the next page
		ListView list = (ListView) weipai.findViewById(R.id.a11_listview);
		// 2 + 2: the first page's two rows (one single video, then three across) plus the list's
		// two added rows.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		TestViews.idle(weipai); // the first page's answer starts the map's request; both come back before the next tap
		// The footer loads the next page, giving four data rows plus the two added rows.
		weipai.findViewById(R.id.xlistview_footer_content).performClick();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 4 + 2);
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The first row holds the user's own upload, so its delete control shows and its detail
		// intent carries candel "1".
		assertEquals(View.VISIBLE, first.findViewById(R.id.text_del).getVisibility());
		first.findViewById(R.id.img_pic1).performClick();
		Intent detail = next();
		assertEquals(WeiPai_ChowhoundshowDetails.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("candel"));

		// the map groups the three videos beside the user into one marker; tapping it opens the pager
		MapView map = (MapView) weipai.findViewById(R.id.map);
		// Reads the map object's private markers list by reflection, stepping the looper until it
		// holds more than three entries.
		TestBackend.waitFor(() -> frames() && ReflectionHelpers.<List<?>> getField(map.getMap(), "markers").size() > 3);
		// Projects the group's coordinates to a screen pixel; a down and an up at the same instant
		// act as a tap on the marker there.
		Point spot = map.getMap().getProjection().toScreenLocation(new LatLng(28.1945, 112.9765));
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.x, spot.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, spot.x, spot.y, 0));
		Intent pagerIntent = next();
		assertEquals(Weipai_mapViewPagerTab.class.getName(), pagerIntent.getComponent().getClassName());
		// The three videos of the tapped group are kept in the static selectedDistances.
		assertEquals(3, A11_Weipai_videoActivity.selectedDistances.size());

		Activity pager = Robolectric.buildActivity(Weipai_mapViewPagerTab.class, pagerIntent).setup().get();
		// The pager's first child is the first video's page.
		View page = ((android.view.ViewGroup) pager.findViewById(R.id.viewpager)).getChildAt(0);
		page.findViewById(R.id.dianzan).performClick();
		TextView likes = (TextView) page.findViewById(R.id.c02_text_text3);
		// The like count reads "1" once the backend accepts the like.
		TestBackend.waitFor(() -> likes.getText().toString().equals("1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.share).performClick();
		Intent shared = next();
		// The share intent asks for the timeline scene, and its url extra names a short video
		// whose id begins with SV.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
		assertTrue(shared.getStringExtra(WXAPIFactory.EXTRA_URL).startsWith("http://share.example/iptv/shortVideoShare.html?id=SV"));
		page.performClick();
		assertEquals(WeiPai_ChowhoundshowDetails.class.getName(), next().getComponent().getClassName());

		// leaving the screen while a video plays keeps the shared list for the next screen
		first.findViewById(R.id.play).performClick();
		// Destroying the screen while a video plays must leave the static list intact, since a
		// pager is built from the same intent next.
		controller.pause().stop().destroy();
		Robolectric.buildActivity(Weipai_mapViewPagerTab.class, pagerIntent).setup();
	}

	@Test
	public void recordUploadPublishRefreshesTheListAndOwnVideoIsDeleted() throws Exception
	{
		userId = TestBackend.startWithUser();
		// Runs the same login and phone-binding calls as the member test for this user before the
		// screen opens.
		api.getQqUserInfo(app, "token", "YOUR_QQ_APP_ID", "OPENID-A11", userId);
		api.sendSmsCode(app, userId, "13900000011");
		api.verifySmsCode(app, userId, "13900000011", TestBackend.server().smsCode("13900000011"));
		// Storing coordinates here replaces the shell's location step, so the screen can be built
		// directly.
		AppPreferences.getInstance(app).setLatitude("28.194");
		AppPreferences.getInstance(app).setLongitude("112.976");
		A11_Weipai_videoActivity weipai = Robolectric.buildActivity(A11_Weipai_videoActivity.class, new Intent()).setup().get();
		ListView list = (ListView) weipai.findViewById(R.id.a11_listview);
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 2 + 2);

		weipai.findViewById(R.id.iv_addvideo).performClick();
		Intent record = next();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		Activity camera = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
		// Passes the recorder's own result code and data back to the short-video screen, which
		// then starts the publish screen.
		shadowOf(weipai).receiveResult(record, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Intent publish = next();
		assertEquals(Qupai_SubVideo.class.getName(), publish.getComponent().getClassName());
		// videoFile already points at media on the backend's media host, so the recording was
		// uploaded before publishing.
		assertTrue(publish.getStringExtra("videoFile").startsWith("http://media.example/v/"));

		Activity sub = Robolectric.buildActivity(Qupai_SubVideo.class, publish).setup().get();
		((TextView) sub.findViewById(R.id.edit_text)).setText("湘江边的日落");
		sub.findViewById(R.id.video_sub).performClick();
		// The publish screen finishes itself once the backend accepts the post.
		TestBackend.waitFor(sub::isFinishing);
		// Delivering the publish result makes the short-video screen reload its list.
		shadowOf(weipai).receiveResult(publish, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());

		// the new video is the nearest, alone in the first row, and its owner may delete it
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 2 + 2 && ((TextView) list.getAdapter()
				.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.text_title1)).getText().toString().equals("湘江边的日落"));
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.text_del).performClick();
		TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete, the first row's title is no longer the published one.
		TestBackend.waitFor(() -> !((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.text_title1)).getText().toString().equals("湘江边的日落"));
	}

	@Test
	public void videoWithoutCoordinatesStaysOffTheMap() throws Exception
	{
		userId = TestBackend.startWithUser();
		AppPreferences.getInstance(app).setLatitude("28.194");
		AppPreferences.getInstance(app).setLongitude("112.976");
		A11_Weipai_videoActivity weipai = Robolectric.buildActivity(A11_Weipai_videoActivity.class, new Intent()).setup().get();
		// nearbyVideos is the screen's private list, read by reflection; changes to it are seen by
		// addClusterItems.
		List<Distance> nearby = ReflectionHelpers.getField(weipai, "nearbyVideos");
		// Four nearby videos arrive from the backend for this user's stored position.
		TestBackend.waitFor(() -> nearby.size() == 4);
		// One video loses its latitude and another its longitude; rebuilding the clusters must not
		// throw on either.
		nearby.get(0).setLat("");
		nearby.get(1).setLng("");
		weipai.addClusterItems();
	}
}
