/*
 * Checks the personal center against the test backend: the bound-box line, the recent-history rows
 * and where each row leads. Preferences are reset before each test and the backend is stopped
 * after it. Each test therefore seeds its own user through ServerApi before building the screen.
 * It then polls with TestBackend.waitFor, because the screen fills in only after its requests
 * return.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.TestViews;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class O01_PersonalCenterActivityTest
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
	public void showsTheBoundBoxAndRecentHistoryAndOpensAnItem() throws Exception
	{
		String userId = TestUsers.loggedIn(null);
		new ServerApi().bindTopuser(context, userId, "AA:BB:CC:00:11:22", "T100");
		new ServerApi().getChannelPlayInfo(context, userId, "CH03", "1");
		// The vod is played as episode V101-1, but the detail screen is expected to receive plain
		// V101.
		new ServerApi().actionPlay(context, userId, "V101-1");

		Activity center = Robolectric.buildActivity(O01_PersonalCenterActivity.class).setup().get();
		final TextView bind = (TextView) center.findViewById(R.id.o01_viewpager_miaoshu);
		final LinearLayout history = (LinearLayout) center.findViewById(R.id.o01_his_addlin);
		// Waits for both the two history rows and the bound text, since they arrive separately.
		TestBackend.waitFor(() -> history.getChildCount() == 2 && bind.getText().toString().startsWith("已绑定"));
		assertEquals("已绑定AA:BB:CC:00:11:22设备", bind.getText().toString());
		// The regex keeps only the last pipe-terminated field of the row text, so "a|湖南卫视|"
		// reduces to "湖南卫视|".
		assertEquals("湖南卫视|", TestViews.text(history.getChildAt(1)).replaceAll("^.*?([^|]*\\|)$", "$1"));

		// Row 0 is the vod, played last, and opens VideoDetail2; row 1 is the channel and opens
		// VideoDetail1.
		history.getChildAt(0).performClick();
		Intent vod = shadowOf(center).getNextStartedActivity();
		assertEquals(VideoDetail2Activity.class.getName(), vod.getComponent().getClassName());
		assertEquals("V101", ((ChannelInfo) vod.getSerializableExtra("ChannelInfo")).vodId);
		history.getChildAt(1).performClick();
		Intent channel = shadowOf(center).getNextStartedActivity();
		assertEquals(VideoDetail1Activity.class.getName(), channel.getComponent().getClassName());
		assertEquals("CH03", ((ChannelInfo) channel.getSerializableExtra("ChannelInfo")).channelCode);

		// The history header opens the full viewing history screen.
		center.findViewById(R.id.o01_his_rel).performClick();
		assertEquals(O05_ViewingHistoryActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewUserHasNoBoxAndNoHistory() throws Exception
	{
		TestUsers.loggedIn(null);
		Activity center = Robolectric.buildActivity(O01_PersonalCenterActivity.class).setup().get();
		final TextView bind = (TextView) center.findViewById(R.id.o01_viewpager_miaoshu);
		// A user with no history gets the history block hidden, and the bind line is awaited until
		// it has any text.
		TestBackend.waitFor(() -> center.findViewById(R.id.o01_his_rel).getVisibility() == View.GONE && bind.getText().length() > 0);
		assertEquals("未绑定IPTV", bind.getText().toString());
	}
}
