/*
 * Robolectric tests of the welcome ad screen A02_WelcomeActivity. Each test stores a start-page
 * JSON in AppPreferences before building the activity, so the screen shows the ad that was just
 * stored. One test advances the main looper's clock to watch the countdown reach "0" and hand over
 * to A03_MainActivity1. The others click the ad's layout and read the Intent the activity's shadow
 * recorded, to check which screen each ad type routes to. Every test starts from fresh preferences
 * and stops the backend afterwards.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.web.WebActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class A02_WelcomeActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void fresh()
	{
		// Clears stored preferences, so a start page or login left by an earlier test can't change
		// which ad is shown or where it routes.
		TestUsers.freshPreferences();
	}

	@After
	public void stopServer()
	{
		// Stops the backend that startWithUser started, so the next test begins with none running.
		TestBackend.stop();
	}

	@Test
	public void theAdCountsDownToTheMainScreen() throws Exception
	{
		// The backend is started with a user so that getStartPage fetches that user's real start
		// page, whose JSON is then stored for the screen to read.
		String userId = TestBackend.startWithUser();
		AppPreferences.getInstance(context).setStartPageJson(new ServerApi().getStartPage(context, userId).obj.toString());
		// setup() runs create through resume, so the countdown starts here on the paused main
		// looper.
		Activity ad = Robolectric.buildActivity(A02_WelcomeActivity.class).setup().get();
		// After two simulated seconds the counter reads "0". One more second starts the main
		// screen and finishes this one, about three seconds after setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0", ((android.widget.TextView) ad.findViewById(R.id.textView)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(A03_MainActivity1.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	/** Stores this start page, taps its ad and returns the screen opened. */
	private Intent tap(String startPage) throws Exception
	{
		// Each call overwrites the stored page, so several taps in one test each see only their
		// own ad.
		AppPreferences.getInstance(context).setStartPageJson(startPage);
		Activity ad = Robolectric.buildActivity(A02_WelcomeActivity.class).setup().get();
		// A click on the whole layout opens the ad's target at once, without waiting for the
		// countdown.
		ad.findViewById(R.id.parent).performClick();
		assertTrue(ad.isFinishing());
		return shadowOf(ad).getNextStartedActivity();
	}

	/** Taps an ad of this type and object. */
	private Intent tap(String type, String object) throws Exception
	{
		// Builds a one-row start page with a fixed url and an empty typeCode, so only type and
		// object vary. The object is spliced in raw and must already be JSON, e.g. "{}".
		return tap("{\"rows\":[{\"type\":\"" + type + "\",\"url\":\"http://127.0.0.1/ad.jpg\",\"typeCode\":\"\",\"object\":"
				+ object + "}]}");
	}

	@Test
	public void tappingTheAdRoutesByItsType() throws Exception
	{
		// An h5 ad opens WebActivity with the object's Title as the title extra. The shop path
		// below goes to YZ_WebActivity with type "start" instead.
		Intent web = tap("h5", "{\"UrlPath\":\"http://127.0.0.1/page\",\"Title\":\"活动\"}");
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("活动", web.getStringExtra("title"));
		Intent shop = tap("h5", "{\"UrlPath\":\"http://127.0.0.1/youzan/shop\"}");
		assertEquals(YZ_WebActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("start", shop.getStringExtra("type"));

		// A vod ad opens VideoDetail2Activity carrying a ChannelInfo whose vodId is the object's
		// assetid.
		Intent vod = tap("vod", "{\"assetid\":\"V201\",\"updatePeriods\":1}");
		assertEquals(VideoDetail2Activity.class.getName(), vod.getComponent().getClassName());
		assertEquals("V201", ((ChannelInfo) vod.getSerializableExtra("ChannelInfo")).vodId);
		// the backend's start page: the channel ad of its catalogue
		Intent channel = tap(new ServerApi().getStartPage(context, TestBackend.startWithUser()).obj.toString());
		assertEquals(VideoDetail1Activity.class.getName(), channel.getComponent().getClassName());
		assertEquals("CH03", ((ChannelInfo) channel.getSerializableExtra("ChannelInfo")).channelCode);

		// An order ad with nobody logged in routes to the main screen with login extra "login".
		// A03's test shows that this extra makes the shell open the login screen.
		Intent order = tap("order", "{}");
		assertEquals("not logged in: the main screen asks for login", A03_MainActivity1.class.getName(),
				order.getComponent().getClassName());
		assertEquals("login", order.getStringExtra("login"));
	}
}
