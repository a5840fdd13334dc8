/*
 * Covers the login screen's QQ and WeChat paths against the test backend. The backend is started
 * with a user before each test and stopped once after the class. QQ login first checks that the QQ
 * package is installed. The tests either install a bare PackageInfo under that name to pass the
 * check, or leave it out to hit the error.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.ct.iptv.TestBackend;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.entitys.UserInfo;
import com.ct.itv.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class O04_LoginActivityTest
{
	private Context context;
	private Activity activity;

	@Before
	public void open() throws Exception
	{
		TestBackend.startWithUser();
		context = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(O04_LoginActivity.class).setup().get();
	}

	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	@Test
	public void qqLoginSavesTheBoundUserAndCloses() throws Exception
	{
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(context.getPackageManager()).installPackage(qq);

		activity.findViewById(R.id.qq_login).performClick();
		// Polled because the login finishes the screen only after the backend answers.
		TestBackend.waitFor(activity::isFinishing);

		UserInfo user = AppPreferences.getInstance(context).getUserInfo();
		// The saved user carries the open id as its QQ account and has user type "1".
		assertEquals(AppPreferences.getInstance(context).getOpenId(), user.getQq());
		assertEquals("1", user.getUserType());
	}

	@Test
	public void qqLoginNeedsTheQqApp()
	{
		activity.findViewById(R.id.qq_login).performClick();
		assertEquals(context.getString(R.string.errcode_app03), ShadowToast.getTextOfLatestToast());
		// Without the package nothing is requested, and the open id stays empty.
		assertEquals("", AppPreferences.getInstance(context).getOpenId());
	}

	@Test
	public void refusedWeixinCodeLeavesTheUserLoggedOut() throws Exception
	{
		// WXEntryActivity clears the code when WeChat refuses, then broadcasts 0
		AppPreferences.getInstance(context).setWeixinCode("");
		SocialShareHelper.getInstance().sendMessageBroadcast(activity, 0);
		// Idling delivers the broadcast, which shows a loading dialog that is captured right
		// after.
		shadowOf(activity.getMainLooper()).idle();
		final Dialog loading = ShadowDialog.getLatestDialog();
		// Once the dialog closes the attempt is over; the screen stays open and the user type is
		// not "1".
		TestBackend.waitFor(() -> !loading.isShowing());
		assertFalse(activity.isFinishing());
		assertNotEquals("1", AppPreferences.getInstance(context).getUserInfo().getUserType());
	}
}
