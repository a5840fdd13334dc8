/*
 * Tests the settings screen's rows and the logout and login round trip against the test backend.
 * Robolectric only records started activities, so next reads the class of the next recorded
 * intent. The quality and login screens are built by hand from those intents, and their results
 * are fed back. The login flow installs a bare QQ package so the QQ button gets past its app
 * check.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.NetworkUtils;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class O08_MySetupActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void fresh()
	{
		TestUsers.freshPreferences();
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	private static String next(Activity from)
	{
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsRowsDoTheirJobs() throws Exception
	{
		TestUsers.loggedIn(null);
		AppPreferences prefs = AppPreferences.getInstance(context);
		Activity setup = Robolectric.buildActivity(O08_MySetupActivity.class).setup().get();

		boolean reminder = prefs.isWifiFlag();
		setup.findViewById(R.id.o08_net_setting_lin).performClick();
		// The network row flips the wifi reminder flag on each click.
		assertEquals(!reminder, prefs.isWifiFlag());

		setup.findViewById(R.id.ll_quality).performClick();
		Intent pick = shadowOf(setup).getNextStartedActivity();
		Activity quality = Robolectric.buildActivity(O09_QualityActivity.class, pick).setup().get();
		// Row 3 of the quality screen stores quality 3, shown here as the o08_string_11 label once
		// the result is received.
		quality.findViewById(R.id.o09_lin_03).performClick();
		quality.onBackPressed();
		shadowOf(setup).receiveResult(pick, shadowOf(quality).getResultCode(), shadowOf(quality).getResultIntent());
		assertEquals(3, prefs.getQuality());
		assertEquals(context.getString(R.string.o08_string_11), ((TextView) setup.findViewById(R.id.o08_quality_setting)).getText().toString());

		setup.findViewById(R.id.ll_binding).performClick();
		// For a logged-in user the binding row opens binding; after logout it opens login instead.
		assertEquals(O10_BindingActivity.class.getName(), next(setup));
		setup.findViewById(R.id.o08_ll_feedback).performClick();
		assertEquals(O15_FeedbackActivity.class.getName(), next(setup));

		File cached = new File(NetworkUtils.getCacheFilePath(), "page.cache");
		try (FileOutputStream out = new FileOutputStream(cached))
		{
			// 2048 zero bytes make a non-empty file under the cache path for the clear row to
			// remove.
			out.write(new byte[2048]);
		}
		setup.findViewById(R.id.o08_clear_lin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so that the clearing done after the confirm click has run before the file and the
		// size label are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.exists());
		assertEquals("0M", ((TextView) setup.findViewById(R.id.o08_clear_lv)).getText().toString());
	}

	/** Logs in with QQ on the login screen this intent opens, which closes; returns the user saved. */
	private String qqLogin(Intent intent) throws Exception
	{
		ActivityController<O04_LoginActivity> login = Robolectric.buildActivity(O04_LoginActivity.class, intent).setup();
		login.get().findViewById(R.id.qq_login).performClick();
		TestBackend.waitFor(login.get()::isFinishing);
		// The login screen is taken through pause, stop and destroy so it is gone before the next
		// screen is built.
		login.pause().stop().destroy();
		return AppPreferences.getInstance(context).getUserInfo().getUserCode();
	}

	@Test
	public void logoutLeavesAFreshAnonymousUserAndQqLoginGivesTheAccountBack() throws Exception
	{
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(context.getPackageManager()).installPackage(qq);
		TestBackend.startWithUser();
		String userId = qqLogin(new Intent(context, O04_LoginActivity.class));
		Activity setup = Robolectric.buildActivity(O08_MySetupActivity.class).setup().get();
		setup.findViewById(R.id.login_out).performClick();
		// Logout is awaited through its toast, since it completes only after the backend answers.
		TestBackend.waitFor(() -> "已退出登陆！".equals(ShadowToast.getTextOfLatestToast()));
		// A new anonymous user code replaces the logged-out one, and its type is not "1".
		assertNotEquals(userId, AppPreferences.getInstance(context).getUserInfo().getUserCode());
		assertNotEquals("1", AppPreferences.getInstance(context).getUserInfo().getUserType());

		setup.findViewById(R.id.ll_binding).performClick();
		Intent login = shadowOf(setup).getNextStartedActivity();
		assertEquals(O04_LoginActivity.class.getName(), login.getComponent().getClassName());
		// The union id is expected to be empty after logout, before the second login.
		assertTrue(AppPreferences.getInstance(context).getUnionId().isEmpty());
		// The second QQ login maps back to the original user code.
		assertEquals(userId, qqLogin(login));
	}
}
