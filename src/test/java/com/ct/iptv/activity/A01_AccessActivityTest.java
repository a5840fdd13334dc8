/*
 * Checks where the splash screen A01_AccessActivity routes: on a first start, with a stored start
 * page, and on later starts with and without the test server. Each test starts from new
 * preferences and stops the server afterwards. route launches the splash, lets its delayed step
 * run, then polls for the next activity it starts and hands the splash back through the array.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class A01_AccessActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void fresh()
	{
		// Without this the singleton would still hold the previous test's user and flags.
		TestUsers.freshPreferences();
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	/** Starts the splash as the launcher does and returns the screen it routes to after its fade. */
	private Intent route(Activity[] splash) throws Exception
	{
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Launched with the launcher intent; setup runs create, start and resume.
		splash[0] = Robolectric.buildActivity(A01_AccessActivity.class, launch).setup().get();
		// Advances the main looper clock by a second so the splash's delayed step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final Activity from = splash[0];
		final Intent[] next = new Intent[1];
		// The next screen may be started only after a background request answers, so this polls.
		TestBackend.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstStartRegistersTheUserAndStoresTheServerVersion() throws Exception
	{
		TestBackend.startServer();
		Activity[] splash = new Activity[1];
		assertEquals(A02_WelcomeActivity.class.getName(), route(splash).getComponent().getClassName());
		// The version is stored by a request that may finish after routing, so the test waits for
		// it.
		TestBackend.waitFor(() -> AppPreferences.getInstance(context).getSystemVersion() != null);
		assertFalse(AppPreferences.getInstance(context).getUserInfo().getUserCode().isEmpty());
		assertEquals(1, AppPreferences.getInstance(context).getSystemVersion().getVersionCode());
	}

	@Test
	public void aStoredStartPageOpensTheAd() throws Exception
	{
		String userId = TestBackend.startWithUser();
		// With the first-run flag set true and a start page stored, the splash routes to A02
		// without extras.
		AppPreferences.getInstance(context).setFirstRun(true);
		AppPreferences.getInstance(context).setStartPageJson(new ServerApi().getStartPage(context, userId).obj.toString());
		Activity[] splash = new Activity[1];
		Intent next = route(splash);
		assertEquals(A02_WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertNull("the ad, not the guide", next.getExtras());
		assertTrue(splash[0].isFinishing());
	}

	@Test
	public void laterStartsGoToTheMainScreenAndCloseTheSplash() throws Exception
	{
		AppPreferences.getInstance(context).setFirstRun(true);
		// no server: the anonymous user can't be made, the splash still moves on
		Activity[] splash = new Activity[1];
		assertEquals(A03_MainActivity1.class.getName(), route(splash).getComponent().getClassName());
		assertTrue(splash[0].isFinishing());

		// A second splash is launched into the same array, now with a server and a registered
		// user.
		TestBackend.startWithUser();
		assertEquals(A03_MainActivity1.class.getName(), route(splash).getComponent().getClassName());
		assertTrue(splash[0].isFinishing());
	}
}
