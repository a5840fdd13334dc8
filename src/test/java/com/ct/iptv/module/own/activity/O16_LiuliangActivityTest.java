/*
 * Tests the data plan screen: the plans load from the backend, and an order for the first plan is
 * answered as unpaid until the backend marks that plan paid for the user.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class O16_LiuliangActivityTest
{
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
	public void listsThePlansAndAnOrderIsAnsweredUnpaid() throws Exception
	{
		String userId = TestUsers.loggedIn("13912345678");
		Activity plans = Robolectric.buildActivity(O16_LiuliangActivity.class).setup().get();
		final TextView first = (TextView) plans.findViewById(R.id.title3);
		TestBackend.waitFor(() -> first.getText().toString().equals("10元流量包"));
		assertEquals("30元流量包", ((TextView) plans.findViewById(R.id.title2)).getText().toString());

		plans.findViewById(R.id.o16_agree_btn1).performClick();
		// The order's answer arrives asynchronously, so the test waits for the toast instead of
		// reading it once.
		TestBackend.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));

		// Marking plan P10 paid makes the same button report success on the next press.
		TestBackend.server().markPaid(userId, "P10");
		plans.findViewById(R.id.o16_agree_btn1).performClick();
		TestBackend.waitFor(() -> "订购成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
