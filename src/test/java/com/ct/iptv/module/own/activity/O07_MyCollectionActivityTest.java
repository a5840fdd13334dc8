/*
 * Favourites one channel and one vod for a new user. It then checks that the live tab lists the
 * channel name, the vod tab the title and the third tab the notices. It reuses the messages test's
 * tabShows, passing each tab's own list id.
 */
package com.ct.iptv.module.own.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.message.ServerApi;
import com.ct.itv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class O07_MyCollectionActivityTest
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
	public void liveAndVodTabsListTheFavouritesAndTheThirdTheNotices() throws Exception
	{
		String userId = TestUsers.loggedIn(null);
		new ServerApi().collect(context, userId, "add", "CH03", "channel");
		new ServerApi().collect(context, userId, "add", "V101", "vod");

		FragmentActivity favourites = Robolectric.buildActivity(O07_MyCollectionActivity.class).setup().get();
		// The live and vod tabs use different list ids, while the notices tab uses the messages
		// screen's list.
		O06_MyNewsActivityTest.tabShows(favourites, R.id.o07_core_radiogroup, 0, R.id.l02_listview, "湖南卫视");
		O06_MyNewsActivityTest.tabShows(favourites, R.id.o07_core_radiogroup, 1, R.id.v01_listview, "流浪星球");
		O06_MyNewsActivityTest.tabShows(favourites, R.id.o07_core_radiogroup, 2, R.id.o06_listview, "欢迎使用");
	}
}
