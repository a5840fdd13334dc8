/*
 * Tests the phone unbinding screen for a user whose phone was bound on the server before the
 * screen opens. Confirming in the dialog must finish the screen and clear the number from the
 * stored user info.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.itv.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class O13_RelieveActivityTest
{
	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	@Test
	public void confirmedUnbindClearsThePhone() throws Exception
	{
		String userId = TestBackend.startWithUser();
		Context context = RuntimeEnvironment.getApplication();
		new ServerApi().sendSmsCode(context, userId, "13912345678");
		// Binding uses the same send-then-verify SMS exchange as the binding screen, with the code
		// read back from the backend.
		new ServerApi().verifySmsCode(context, userId, "13912345678", TestBackend.server().smsCode("13912345678"));

		Activity activity = Robolectric.buildActivity(O13_RelieveActivity.class).setup().get();
		// The number is shown masked: the first three and last four digits are kept, and the
		// middle four become asterisks.
		assertEquals("139****5678", ((TextView) activity.findViewById(R.id.phone_name)).getText().toString());
		activity.findViewById(R.id.tv_relieve).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(activity::isFinishing);

		assertEquals("", AppPreferences.getInstance(context).getUserInfo().getPhoneNum());
	}
}
