/*
 * Tests the viewing history list against the test backend: paging, opening an entry, deleting
 * selected or all entries, a replayed title coming back and a failed pull-to-refresh. Plays are
 * recorded straight through ServerApi before the screen opens. serverHistory asks the backend
 * directly, so deletions are checked on the server as well as in the list. Adapter counts include
 * one header and one footer row, so N entries show as N + 2 rows.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.TestViews;
import com.ct.iptv.entitys.MediaDetail;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class O05_ViewingHistoryActivityTest
{
	/**
	 * Twelve vods are more than one page, so the footer has a second page to load.
	 */
	private static final String[] VODS = { "V101", "V102", "V103", "V104", "V105", "V201", "V202", "V203", "V301", "V302",
			"V401", "V402" };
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

	@SuppressWarnings("unchecked")
	private List<MediaDetail> serverHistory(String userId)
	{
		// Page 1 with 50 per page covers every entry these tests create.
		Message answer = new ServerApi().getHistory(context, userId, 1, 50, "");
		return (List<MediaDetail>) answer.obj;
	}

	@Test
	public void pagesOpensAndDeletesTheSelectedHistory() throws Exception
	{
		String userId = TestBackend.startWithUser();
		for (String vod : VODS)
		{
			new ServerApi().actionPlay(context, userId, vod + "-1");
		}
		Activity activity = Robolectric.buildActivity(O05_ViewingHistoryActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.o05_listview);
		// header and footer rows besides the entries
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 12);
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 14);

		// Row 1 is the newest entry, V402, which was played last.
		list.getAdapter().getView(1, null, list).performClick();
		Intent film = shadowOf(activity).getNextStartedActivity();
		assertEquals("V402", ((ChannelInfo) film.getSerializableExtra("ChannelInfo")).vodId);

		// Enters edit mode, where row clicks select instead of opening; rows 1 and 2 are V402 and
		// V401.
		activity.findViewById(R.id.title_right2).performClick();
		list.getAdapter().getView(1, null, list).performClick();
		list.getAdapter().getView(2, null, list).performClick();
		activity.findViewById(R.id.o05_del_btn).performClick();
		// Deleting two of twelve leaves 10 entries on the server and 10 rows plus header and
		// footer in the list.
		TestBackend.waitFor(() -> serverHistory(userId).size() == 10 && list.getAdapter().getCount() == 12);
		String shown = TestViews.rows(list);
		assertFalse(shown.contains("臭豆腐的秘密") || shown.contains("湘菜小炒肉"));
		assertTrue(shown.contains("流浪星球"));

		activity.findViewById(R.id.o05_all_btn).performClick();
		activity.findViewById(R.id.o05_del_btn).performClick();
		// Selecting all and deleting leaves only the header and footer rows.
		TestBackend.waitFor(() -> serverHistory(userId).isEmpty() && list.getAdapter().getCount() == 2);

		// the film opened again in VideoDetail2 is listed again
		TestViews.idle(Robolectric.buildActivity(VideoDetail2Activity.class, film).setup().get());
		final ListView later = (ListView) Robolectric.buildActivity(O05_ViewingHistoryActivity.class).setup().get()
				.findViewById(R.id.o05_listview);
		TestBackend.waitFor(() -> TestViews.rows(later).contains("臭豆腐的秘密"));

		// with the network down a pull fails, and the list stops its indicator
		TestBackend.stop();
		TestViews.pullDown(later);
		final View progress = later.findViewById(R.id.xlistview_header_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	@Test
	public void aChannelReopenedFromTheListIsDeletedThereOnReturn() throws Exception
	{
		String userId = TestBackend.startWithUser();
		// One channel play gives one entry, hence the count of 3.
		new ServerApi().getChannelPlayInfo(context, userId, "CH03", "NULL");
		Activity activity = Robolectric.buildActivity(O05_ViewingHistoryActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.o05_listview);
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).performClick();
		Activity channel;
		// laid out before the network answers, as on a phone
		synchronized (TestBackend.server())
		{
			// The monitor is held only while the screen is built and is released before the wait,
			// so the reply can arrive afterwards.
			channel = Robolectric.buildActivity(VideoDetail1Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		}
		TestBackend.waitFor(() -> ((TextView) channel.findViewById(R.id.tvChannelName)).getText().toString().equals("湖南卫视"));
		channel.finish();

		activity.findViewById(R.id.title_right2).performClick();
		list.getAdapter().getView(1, null, list).performClick();
		activity.findViewById(R.id.o05_del_btn).performClick();
		// The channel entry, replayed from the list, is still removed on the server.
		TestBackend.waitFor(() -> serverHistory(userId).isEmpty());
	}
}
