/*
 * Drives the member tab inside the main shell under Robolectric. The test starts the backend with
 * a user, builds the shell, switches its embedded tab group to the fifth radio button, and keeps
 * that tab's list in a field. Each tap builds one adapter row, clicks it, and reads the next start
 * recorded by the application's shadow. Earlier starts must therefore be drained before checked
 * taps. The backend is stopped after each test, and the last step stops it early to show that a
 * failed refresh still ends.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class A09_MemberActivityTest
{
	/**
	 * The application's shadow records starts from every activity, so tap reads results here
	 * rather than from the member activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set once the member tab is open; tap depends on it.
	 */
	private ListView list;

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	/** Taps offer i and returns the screen it opened. */
	private Intent tap(int i)
	{
		// Adding getHeaderViewsCount skips the list's header rows, so offer 0 is the first data
		// row; performClick fires whatever listener the adapter set on that freshly built row.
		list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).performClick();
		// getNextStartedActivity pops the oldest recorded start, so any leftover start would be
		// returned instead of this tap's.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void memberTabListsOffersAndEachOpensWhatItSays() throws Exception
	{
		TestHost.allowActivityGroups();
		String userId = TestBackend.startWithUser();
		Activity shell = Robolectric.buildActivity(A03_MainActivity1.class, new Intent()).setup().get();
		// The shell keeps its tab activity under id "0", and that activity is itself a group whose
		// children are keyed by radio button id.
		ActivityGroup tabs = (ActivityGroup) ((ActivityGroup) shell).getLocalActivityManager().getActivity("0");
		tabs.findViewById(R.id.radio_button5).performClick();
		Activity member = tabs.getLocalActivityManager().getActivity("" + R.id.radio_button5);
		list = (ListView) member.findViewById(R.id.a09_listview);
		// The wrapped adapter's count includes the list's two added rows, so five offers read as
		// 7.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 5 + 2);

		// pull to refresh reloads the list and closes the header
		((XListView) list).startRefresh();
		// A header height of 0 means the refresh finished and collapsed the header; the count
		// check then shows the reload kept all seven rows.
		TestBackend.waitFor(() -> member.findViewById(R.id.xlistview_header_content).getLayoutParams().height == 0);
		assertEquals(7, list.getAdapter().getCount());
		// Empties the recorded starts, including those from loading, so each tap below sees only
		// its own intent.
		while (shadowOf(app).getNextStartedActivity() != null)
		{
		}

		// Offer rows 0, 1 and 4 open a video detail with its ChannelInfo, a web screen with a url
		// extra, and a channel detail.
		Intent vod = tap(0);
		assertEquals(VideoDetail2Activity.class.getName(), vod.getComponent().getClassName());
		assertEquals("V101", ((ChannelInfo) vod.getSerializableExtra("ChannelInfo")).vodId);
		Intent shop = tap(1);
		assertEquals(YZ_WebActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://koudaitong.shop.example/v2/showcase/vip", shop.getStringExtra("url"));
		Intent channel = tap(4);
		assertEquals(VideoDetail1Activity.class.getName(), channel.getComponent().getClassName());
		assertEquals("CH03", ((ChannelInfo) channel.getSerializableExtra("ChannelInfo")).channelCode);

		// an order asks for login first, then for a phone, then opens the data plans
		assertEquals(O04_LoginActivity.class.getName(), tap(3).getComponent().getClassName());
		// After the first tap went to login, getQqUserInfo logs this user in, so the same tap now
		// asks for a phone; sending and verifying the code then binds it.
		ServerApi api = new ServerApi();
		api.getQqUserInfo(app, "token", "YOUR_QQ_APP_ID", "OPENID-A09", userId);
		assertEquals(O11_BindingPhoneActivity.class.getName(), tap(3).getComponent().getClassName());
		api.sendSmsCode(app, userId, "13900000009");
		// The code is read back from the test server for that number, so verification uses exactly
		// what was sent.
		api.verifySmsCode(app, userId, "13900000009", TestBackend.server().smsCode("13900000009"));
		assertEquals(O16_LiuliangActivity.class.getName(), tap(3).getComponent().getClassName());
		// Each tap started exactly one screen, so nothing is left.
		assertNull(shadowOf(app).getNextStartedActivity());

		// a refresh that can't reach the server closes the header too
		TestBackend.stop();
		((XListView) list).startRefresh();
		// With the backend stopped the reload fails, and this wait proves the header collapses on
		// that path too.
		TestBackend.waitFor(() -> member.findViewById(R.id.xlistview_header_content).getLayoutParams().height == 0);
	}
}
