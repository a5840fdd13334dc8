/*
 * Tests the in-app update flow against the in-process backend. Each test has the backend publish
 * version 2.0 and stores that version through ServerApi, as the app's start does. It then opens
 * the main screen, which offers the update, and drives UpdateManager to download the package and
 * start its install. The second test stops the backend so the download fails, then checks what
 * cancelling does for an optional release and for a forced one. The stored SystemVersion in
 * AppPreferences is the state the main screen, UpdateManager and the assertions all share.
 */
package com.ct.iptv.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.TestUsers;
import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.SystemVersion;
import com.ct.iptv.message.ServerApi;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest
{
	/**
	 * The application context, so every AppPreferences read and write in a test hits the same
	 * store that the activities use.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void fresh()
	{
		// Each test starts from fresh preferences, because a SystemVersion or checked flag left by
		// an earlier test would change what the main screen offers.
		TestUsers.freshPreferences();
		TestHost.allowActivityGroups();
		// location was allowed at an earlier start, so A04's prompt doesn't open in between
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	/** The server publishes a newer version, which the start stores; the main screen then offers it. */
	private Activity mainWithNewVersion(String type) throws Exception
	{
		String userId = TestBackend.startWithUser();
		// The last argument is the release type: the tests treat "0" as an optional update and "1"
		// as a forced one.
		TestBackend.server().release("2.0", 2, type);
		// The cast holds only on success, when obj carries the parsed SystemVersion; A03 reads it
		// from preferences, so it must be stored before the activity is built.
		AppPreferences.getInstance(context).setSystemVersion((SystemVersion) new ServerApi().getVersionInfo(context, userId).obj);
		// setup() runs create, start and resume, so the update prompt is already showing when this
		// returns.
		return Robolectric.buildActivity(A03_MainActivity1.class).setup().get();
	}

	@Test
	public void aNewerVersionIsConfirmedDownloadedAndInstalled() throws Exception
	{
		Activity main = mainWithNewVersion("0");
		// Confirms the update on the prompt that the main screen opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The start of UpdateManager is posted to the main looper, so the looper must run before
		// the started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateManager.class.getName(), update.getComponent().getClassName());

		// Built with the intent the main screen sent, so it carries the version to download.
		final Activity download = Robolectric.buildActivity(UpdateManager.class, update).setup().get();
		// A one-slot array lets the polling lambda keep the intent it found.
		final Intent[] install = new Intent[1];
		// The download runs off the main thread, so the test polls until the install intent
		// appears.
		TestBackend.waitFor(() -> (install[0] = shadowOf(download).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		File apk = new File(install[0].getData().getPath());
		// The file is named after the version, here "2.0" giving "2.0.apk".
		assertEquals("2.0.apk", apk.getName());
		// 48 * 1024 = 49152 bytes, the full package the backend serves, so a cut-off download
		// fails here.
		assertEquals(48 * 1024, apk.length());
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.item_progressbar)).getProgress());
		// A finished download marks the version as checked.
		assertTrue(AppPreferences.getInstance(context).isVersionChecked());
	}

	@Test
	public void cancellingExitsOnlyAForcedUpdate() throws Exception
	{
		Activity main = mainWithNewVersion("0");
		// The same "version" extra the main screen would send, built directly so no prompt has to
		// be clicked.
		Intent update = new Intent(context, UpdateManager.class).putExtra("version", AppPreferences.getInstance(context).getSystemVersion());
		TestBackend.stop(); // the download fails and waits on its error dialog
		Activity download = Robolectric.buildActivity(UpdateManager.class, update).setup().get();
		// The cancel button on the download's error dialog.
		download.findViewById(R.id.dialog_but).performClick();
		assertTrue(download.isFinishing());
		assertFalse("the app goes on", main.isFinishing());
		// Cancelling an optional update clears the stored version, so it isn't offered again.
		assertNull(AppPreferences.getInstance(context).getSystemVersion());

		main = mainWithNewVersion("1");
		// Reuses the intent and replaces its extra with the forced release that was just stored.
		update.putExtra("version", AppPreferences.getInstance(context).getSystemVersion());
		TestBackend.stop();
		download = Robolectric.buildActivity(UpdateManager.class, update).setup().get();
		download.findViewById(R.id.dialog_but).performClick();
		assertTrue("a forced update leaves the app", main.isFinishing());
	}
}
