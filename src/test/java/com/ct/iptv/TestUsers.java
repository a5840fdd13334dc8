/*
 * Resets the app's preference singleton and builds logged-in users through the app's own ServerApi
 * calls against the test server.
 */
package com.ct.iptv;

import android.content.Context;

import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A user logged in through the QQ stand-in (and, given a phone, with it bound by SMS code) for screen tests. */
public final class TestUsers
{
	private TestUsers()
	{
	}

	/** AppPreferences is a static singleton over the first test's preferences: start each test from a new one. */
	public static void freshPreferences()
	{
		// The next getInstance call then builds a new one over the current context.
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
	}

	public static String loggedIn(String phone) throws Exception
	{
		String userId = TestBackend.startWithUser();
		Context context = RuntimeEnvironment.getApplication();
		// Logs in with an openid derived from the user code, so each new user gets a distinct
		// login identity.
		new ServerApi().getQqUserInfo(context, "token", "YOUR_QQ_APP_ID", "openid-" + userId, userId);
		if (phone != null)
		{
			// Binding needs the code the server sent, which is read back from the test server for
			// that phone.
			new ServerApi().sendSmsCode(context, userId, phone);
			new ServerApi().verifySmsCode(context, userId, phone, TestBackend.server().smsCode(phone));
		}
		return userId;
	}
}
