/*
 * Tests the comment input screen: an empty comment is refused with a toast and the screen stays,
 * while typed text is returned to the caller.
 */
package com.ct.iptv.module.video1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ct.itv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendVideoCommentActivityTest
{
	@Test
	public void typedCommentIsReturned()
	{
		Activity activity = Robolectric.buildActivity(SendVideoCommentActivity.class).setup().get();
		activity.findViewById(R.id.tvSend).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.etCommentText)).setText("好看");
		activity.findViewById(R.id.tvSend).performClick();
		assertTrue(activity.isFinishing());
		// The caller receives result code 2, with the text in the commentText extra.
		assertEquals(2, shadowOf(activity).getResultCode());
		assertEquals("好看", shadowOf(activity).getResultIntent().getStringExtra("commentText"));
	}
}
