/*
 * Checks WXEntryActivity in both directions against TestBackend, with preferences reset before
 * each test. A WeChat login started from O04_LoginActivity yields an intent for WXEntryActivity.
 * Once that entry has finished, the login screen must finish and the stored UserInfo must have
 * type "1" and a WeChat id. A show-message request from WeChat must instead start
 * A01_AccessActivity and finish the entry.
 */
package com.ct.itv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.activity.A01_AccessActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.itv.R;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest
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

	@Test
	public void weChatLoginIsCompletedThroughTheEntryActivity() throws Exception
	{
		TestBackend.startWithUser();
		final Activity login = Robolectric.buildActivity(O04_LoginActivity.class).setup().get();
		login.findViewById(R.id.wx_login).performClick();
		// The intent started by the click is replayed into WXEntryActivity as the answer the entry
		// screen receives.
		Intent answer = shadowOf(login).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		// The login screen finishes only after the backend has replied, so the test polls for it
		// rather than checking at once.
		TestBackend.waitFor(login::isFinishing);
		UserInfo user = AppPreferences.getInstance(context).getUserInfo();
		assertEquals("1", user.getUserType());
		assertFalse(user.getWeixin().isEmpty());
	}

	@Test
	public void weChatOpeningTheAppStartsItsSplash()
	{
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		entry.onReq(new ShowMessageFromWX.Req());
		assertEquals(A01_AccessActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}
}
