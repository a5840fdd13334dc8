/*
 * Drives phone binding across two screens. O11 enables its next button for a full mobile number
 * but not for an empty or shortened one, and it hands the number on in the phone extra. O12 sends
 * the SMS code and checks what is typed. The test reads the real code from the backend, tries a
 * code that is sure to differ, then tries the right one.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.TestViews;
import com.ct.iptv.activity.A03_MainActivity1;
import com.ct.iptv.common.AppPreferences;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone binding: O11 takes the number, O12 sends the SMS code and checks the one typed. */
@RunWith(RobolectricTestRunner.class)
public class O12_BinDingreCaptchaActivityTest
{
	private static final String PHONE = "13912345678";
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
	public void aPhoneIsBoundWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception
	{
		TestUsers.loggedIn(null);
		Activity number = Robolectric.buildActivity(O11_BindingPhoneActivity.class).setup().get();
		EditText input = (EditText) number.findViewById(R.id.o11_edit);
		assertFalse("nothing typed yet", number.findViewById(R.id.ll_next).isClickable());
		// Dropping the first digit leaves 10 digits, which must still keep the next button
		// disabled.
		input.setText(PHONE.substring(1));
		assertFalse("not a mobile number", number.findViewById(R.id.ll_next).isClickable());
		input.setText(PHONE);
		assertTrue(number.findViewById(R.id.ll_next).isClickable());
		number.findViewById(R.id.ll_next).performClick();
		Intent next = shadowOf(number).getNextStartedActivity();
		assertEquals(PHONE, next.getStringExtra("phone"));
		// O11 finishes itself when it hands the number on.
		assertTrue(number.isFinishing());

		Activity captcha = Robolectric.buildActivity(O12_BinDingreCaptchaActivity.class, next).setup().get();
		final TextView time = (TextView) captcha.findViewById(R.id.time);
		// The countdown text ending in S shows that the code request has gone out, so the code can
		// then be read from the backend.
		TestBackend.waitFor(() -> time.getText().toString().endsWith("S"));
		String code = TestBackend.server().smsCode(PHONE);

		EditText typed = (EditText) captcha.findViewById(R.id.edit);
		// Picks a code that can never match: 111111 if the real code is 000000, otherwise 000000.
		typed.setText(code.equals("000000") ? "111111" : "000000");
		captcha.findViewById(R.id.ll_next).performClick();
		TestViews.idle(captcha);
		// A refused code keeps the screen open and stores no phone number.
		assertFalse("a wrong code is refused", captcha.isFinishing());
		assertEquals("", AppPreferences.getInstance(context).getUserInfo().getPhoneNum());

		typed.setText(code);
		captcha.findViewById(R.id.ll_next).performClick();
		// With the right code the screen finishes once the server confirms, stores the number and
		// opens the main screen.
		TestBackend.waitFor(captcha::isFinishing);
		assertEquals(PHONE, AppPreferences.getInstance(context).getUserInfo().getPhoneNum());
		assertEquals(A03_MainActivity1.class.getName(), shadowOf(captcha).getNextStartedActivity().getComponent().getClassName());
	}
}
