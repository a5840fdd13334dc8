/*
 * Opens the remote-control screen with a box MAC and a top user id in the intent, then checks the
 * MAC label and that the back control finishes the screen.
 */
package com.ct.iptv.module.mihua.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ct.itv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Remote_control_ActivityTest
{
	@Test
	public void showsTheBoxAndGoesBack()
	{
		Activity activity = Robolectric.buildActivity(Remote_control_Activity.class,
				new Intent().putExtra("mac", "00:1A:2B:3C:4D:5E").putExtra("topUserId", "T100")).setup().get();
		// The label prints the MAC after two leading spaces.
		assertEquals("  00:1A:2B:3C:4D:5E", ((TextView) activity.findViewById(R.id.iptv_text)).getText().toString());
		activity.findViewById(R.id.iptv_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
