/*
 * Tests the feedback form. Valid text and phone are sent, and the screen closes with a success
 * toast. Empty text or a short phone is refused at once with a toast, and the screen stays open.
 * Each test opens a new screen for a newly started backend user.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.ct.iptv.TestBackend;
import com.ct.itv.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class O15_FeedbackActivityTest
{
	private Activity activity;

	@Before
	public void open() throws Exception
	{
		TestBackend.startWithUser();
		activity = Robolectric.buildActivity(O15_FeedbackActivity.class).setup().get();
	}

	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	/**
	 * Fills both fields and presses OK; the caller then checks the toast or whether the screen
	 * finishes.
	 */
	private void submit(String content, String phone)
	{
		((EditText) activity.findViewById(R.id.o15_et_content)).setText(content);
		((EditText) activity.findViewById(R.id.o15_et_phone)).setText(phone);
		activity.findViewById(R.id.o15_bt_ok).performClick();
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception
	{
		submit("直播卡顿", "13800000000");
		TestBackend.waitFor(activity::isFinishing);
		assertEquals("发送反馈信息成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyContentOrShortPhoneIsNotSent()
	{
		submit("", "13800000000");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Seven digits count as a wrong phone number.
		submit("直播卡顿", "1380000");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
