/*
 * Robolectric tests of the tab screen A04_MainActivity2 as it runs inside A03_MainActivity1.
 * open() builds the shell and takes A04 from the shell's LocalActivityManager under id "0". tab()
 * then takes each of A04's own tabs by its radio button's resource id. The tests check which
 * activity backs each tab, which screens the short-video, search and scan buttons start (read
 * through next(), which waits for the Intent), and how the answer to the location permission
 * decides the stored latitude and longitude. Fine location is granted before every test, except
 * where answerLocationPermission denies it first.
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
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.RadioButton;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.TestUsers;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.zxing.activity.CaptureActivity;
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
public class A04_MainActivity2Test
{
	private final Context context = RuntimeEnvironment.getApplication();
	private Activity tabs;

	@Before
	public void fresh()
	{
		TestUsers.freshPreferences();
		// Must run before A03 is built, because A03 embeds A04 through an ActivityGroup.
		TestHost.allowActivityGroups();
		// location was allowed at an earlier start; the location tests start before that
		shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	/** A04 as the main shell embeds it. */
	private void open()
	{
		Activity main = Robolectric.buildActivity(A03_MainActivity1.class).setup().get();
		// Local activity ids are strings, and A04 sits under "0" in the shell.
		tabs = ((ActivityGroup) main).getLocalActivityManager().getActivity("0");
	}

	private Activity tab(int id)
	{
		// A04 registers each tab under its radio button's id as text, so the int id is
		// concatenated into a string to look it up.
		return ((ActivityGroup) tabs).getLocalActivityManager().getActivity("" + id);
	}

	private String next() throws Exception
	{
		final Intent[] started = new Intent[1];
		// Reads A04's own shadow, because the tab buttons start screens from A04 rather than from
		// the shell.
		TestBackend.waitFor(() -> (started[0] = shadowOf(tabs).getNextStartedActivity()) != null);
		return started[0].getComponent().getClassName();
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception
	{
		TestBackend.startWithUser();
		open();
		// The first tab is checked on opening. Checking another radio button builds and shows that
		// tab's activity.
		assertTrue(tab(R.id.radio_button1) instanceof A07_VODActivity);
		((RadioButton) tabs.findViewById(R.id.radio_button2)).setChecked(true);
		assertTrue(tab(R.id.radio_button2) instanceof A06_LiveActivity);
		((RadioButton) tabs.findViewById(R.id.radio_button4)).setChecked(true);
		assertTrue(tab(R.id.radio_button4) instanceof A08_FinefoodActivity);
		((RadioButton) tabs.findViewById(R.id.radio_button5)).setChecked(true);
		assertTrue(tab(R.id.radio_button5) instanceof A09_MemberActivity);

		((RadioButton) tabs.findViewById(R.id.radio_button3)).setChecked(true);
		// The third button starts A11_Weipai_videoActivity instead of showing a tab, and the check
		// returns to the first button.
		assertEquals(A11_Weipai_videoActivity.class.getName(), next());
		assertTrue("short videos open over the home tab", ((RadioButton) tabs.findViewById(R.id.radio_button1)).isChecked());
		tabs.findViewById(R.id.main_left_search).performClick();
		assertEquals(A10_SearchActivity.class.getName(), next());
	}

	@Test
	public void scanAsksForLoginThenOpensTheScannerOrTheBoundBox() throws Exception
	{
		TestBackend.startWithUser();
		open();
		// Scanning needs login first.
		tabs.findViewById(R.id.main_left_scans).performClick();
		assertEquals(O04_LoginActivity.class.getName(), next());

		String userId = TestUsers.loggedIn("13912345678");
		tabs.findViewById(R.id.main_left_scans).performClick();
		assertEquals(CaptureActivity.class.getName(), next());
		// Once a box is bound to the user, the same button opens the remote control instead of the
		// scanner, so the binding is checked at each tap.
		new ServerApi().bindTopuser(context, userId, "AA:BB:CC:00:11:22", "T100");
		tabs.findViewById(R.id.main_left_scans).performClick();
		assertEquals(Remote_control_Activity.class.getName(), next());
	}

	/** At a first start A04 asks for the location permission; the user answers. */
	private void answerLocationPermission(int answer) throws Exception
	{
		// Denied first, so A04 requests the permission when it is built.
		shadowOf((Application) context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		TestBackend.startWithUser();
		open();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
		if (answer == PackageManager.PERMISSION_GRANTED)
		{
			// Granted on the shadow as well, so any permission check made after the result agrees
			// with the answer passed in.
			shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		// Delivers the answer by hand with the request code A04 used, as the user's reply to the
		// dialog would.
		tabs.onRequestPermissionsResult(shadowOf(tabs).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { answer });
	}

	@Test
	public void theLocationFromTheLocationDeviceIsSavedOnceAllowed() throws Exception
	{
		// A GPS fix stamped with the current time is set as the last known location, for A04 to
		// read once permission is granted.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.2282);
		fix.setLongitude(112.9388);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		answerLocationPermission(PackageManager.PERMISSION_GRANTED);
		final AppPreferences prefs = AppPreferences.getInstance(context);
		// The position is saved after the permission result, so the test waits until the latitude
		// is stored. Both values are compared as the fix's text form.
		TestBackend.waitFor(() -> prefs.getLatitude().equals("28.2282"));
		assertEquals("112.9388", prefs.getLongitude());
	}

	@Test
	public void aRefusedLocationKeepsTheFallbackPosition() throws Exception
	{
		answerLocationPermission(PackageManager.PERMISSION_DENIED);
		// Two seconds of looper time let any delayed location step run. With permission refused,
		// the stored position stays at these fixed fallback values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("28.192856", AppPreferences.getInstance(context).getLatitude());
		assertEquals("113.020071", AppPreferences.getInstance(context).getLongitude());
	}
}
