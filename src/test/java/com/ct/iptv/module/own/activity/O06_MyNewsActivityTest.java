/*
 * Checks the three tabs of the messages screen against the test backend. It also checks that a
 * first load with the backend down stops each tab's refresh indicator. tabShows is shared with the
 * favourites test. It checks a tab's radio button, finds that page's list through the fragment
 * manager and polls its rows for a text.
 */
package com.ct.iptv.module.own.activity;


import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestUsers;
import com.ct.iptv.TestViews;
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
public class O06_MyNewsActivityTest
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

	/** Selects tab i and waits until its page lists something containing text. */
	static void tabShows(FragmentActivity activity, int tabs, int i, int list, final String text) throws Exception
	{
		((RadioButton) ((RadioGroup) activity.findViewById(tabs)).getChildAt(i)).setChecked(true);
		// Assumes fragment i in the manager's list is the page of tab i, and that checking the tab
		// has already created its view.
		final ListView rows = (ListView) activity.getSupportFragmentManager().getFragments().get(i).getView().findViewById(list);
		TestBackend.waitFor(() -> TestViews.rows(rows).contains(text));
	}

	@Test
	public void theThreeTabsListRepliesCommentsAndNotices() throws Exception
	{
		// Uses two users: the backend's own user replies to the freshly logged-in one.
		String other = TestBackend.startWithUser();
		String userId = TestUsers.loggedIn(null);
		// NULL as the target posts a top-level comment; the reply below targets userId, so it
		// lands in that user's replies tab.
		new ServerApi().postComment(context, userId, "NULL", "今晚的节目真好看", "channel", "CH03");
		new ServerApi().postComment(context, other, userId, "同感", "channel", "CH03");

		FragmentActivity news = Robolectric.buildActivity(O06_MyNewsActivity.class).setup().get();
		tabShows(news, R.id.o06_core_radiogroup, 0, R.id.o06_listview, "同感");
		tabShows(news, R.id.o06_core_radiogroup, 1, R.id.o06_listview, "今晚的节目真好看");
		tabShows(news, R.id.o06_core_radiogroup, 2, R.id.o06_listview, "欢迎使用");
	}

	@Test
	public void aFailedFirstLoadStopsEachTabsIndicator() throws Exception
	{
		TestUsers.loggedIn(null);
		// Stopped before the screen opens, so every tab's first request fails.
		TestBackend.stop();
		FragmentActivity news = Robolectric.buildActivity(O06_MyNewsActivity.class).setup().get();
		for (int i = 0; i < 3; i++)
		{
			((RadioButton) ((RadioGroup) news.findViewById(R.id.o06_core_radiogroup)).getChildAt(i)).setChecked(true);
			final View progress = news.getSupportFragmentManager().getFragments().get(i).getView()
					.findViewById(R.id.xlistview_header_progressbar);
			TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
		}
	}
}
