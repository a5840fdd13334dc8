/*
 * Exercises the search screen's home lists (history, hot words, suggestions) and the result pages
 * that a chosen word opens in a view pager under a moving tab indicator. Setup starts the backend
 * with a user and logs one search through ServerApi, so history holds an entry before the activity
 * is built. Helpers read a row's label through the adapter and advance the paused main looper in
 * 200 ms steps, so the pager lays out and loads pages. They also poll the search activity's shadow
 * for the next started screen. Each test relies on waits whose conditions step the looper on every
 * poll.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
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

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class A10_SearchActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private String userId;
	private Activity search;

	@Before
	public void open() throws Exception
	{
		userId = TestBackend.startWithUser();
		// Logs one search for this user before the screen opens, so the history list shows it in
		// row 1 under its header.
		new ServerApi().searchMultiple(app, userId, "快乐", "channel", 1, 1, "vod");
		// setup() runs create through resume, so the home lists begin loading at once.
		search = Robolectric.buildActivity(A10_SearchActivity.class, new Intent()).setup().get();
	}

	@After
	public void stopServer()
	{
		TestBackend.stop();
	}

	private ListView list(int id)
	{
		// Returns null while the pager has not yet created the page that holds this id.
		return (ListView) search.findViewById(id);
	}

	private static String text(ListView list, int position)
	{
		// Builds a fresh row and reads its a10_serach_text label; positions count any header row
		// the adapter itself adds.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.a10_serach_text)).getText().toString();
	}

	/** Lets the pager lay out its pages and the picked page load. */
	private static boolean frames()
	{
		// The main looper runs nothing until advanced; idling 200 ms runs posted layout and
		// delayed load work. Returning true lets the call lead a && chain and run on every poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return true;
	}

	/** The result list of the opened tab, once its page has loaded. */
	private ListView loaded(int id) throws InterruptedException
	{
		// Null checks come first because the page may not exist yet; a count above 2 means at
		// least one result beyond the list's two added rows.
		TestBackend.waitFor(() -> frames() && list(id) != null && list(id).getAdapter() != null && list(id).getAdapter().getCount() > 2);
		return list(id);
	}

	private static Intent opened(Activity from) throws InterruptedException
	{
		// A one-element array lets the lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		TestBackend.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void historyHotWordsSuggestionsAndLiveResultOpenTheChannel() throws Exception
	{
		ListView history = list(R.id.a10_list1), hot = list(R.id.a10_list2), suggest = list(R.id.a10_list3);
		// More than one row means the ranking has its header plus at least one word.
		TestBackend.waitFor(() -> hot.getAdapter().getCount() > 1);
		assertEquals("快乐", text(history, 1));
		// row 0 of the ranking is its header; the top hot word is ranked 1
		assertEquals("长沙往事", text(hot, 1));

		((EditText) search.findViewById(R.id.a10_clearedit_text)).setText("湖南");
		// Typing into the edit text fetches suggestions; the wait ends once all three are listed.
		TestBackend.waitFor(() -> suggest.getAdapter().getCount() == 3);
		assertEquals("湖南卫视", text(suggest, 0));
		suggest.getAdapter().getView(0, null, suggest).performClick();
		// a10_lin becoming visible marks the result area shown after the suggestion was picked.
		TestBackend.waitFor(() -> search.findViewById(R.id.a10_lin).getVisibility() == View.VISIBLE);
		frames();

		ListView channels = loaded(R.id.l02_listview);
		// Clicks live_rel inside the first data row, past the header rows, to open that channel's
		// detail.
		channels.getAdapter().getView(channels.getHeaderViewsCount(), null, channels).findViewById(R.id.live_rel).performClick();
		// Unlike the application shadow, the activity's shadow holds only starts made by the
		// search screen itself.
		Intent detail = opened(search);
		assertEquals(VideoDetail1Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("CH03", ((ChannelInfo) detail.getSerializableExtra("ChannelInfo")).channelCode);
	}

	@Test
	public void hotWordWithoutLiveMatchOpensTheVodTabUnderItsIndicator() throws Exception
	{
		ListView hot = list(R.id.a10_list2);
		TestBackend.waitFor(() -> hot.getAdapter().getCount() > 3);
		// Row 3 is this word; it has no live match, so only two result tabs are built.
		assertEquals("流浪星球", text(hot, 3));
		hot.getAdapter().getView(3, null, hot).performClick();
		// Two radio buttons mean the result tabs exist; the vod page is loaded only after this.
		TestBackend.waitFor(() -> ((RadioGroup) search.findViewById(R.id.a10_core_radiogroup)).getChildCount() == 2);
		frames();
		ListView vods = loaded(R.id.v01_listview);
		vods.getAdapter().getView(vods.getHeaderViewsCount(), null, vods).findViewById(R.id.vod_lin).performClick();
		frames();
		assertEquals(VideoDetail2Activity.class.getName(), opened(search).getComponent().getClassName());

		// back to the home lists and the same word again: the indicator is checked as the new
		// tabs open, before the pager scrolls to them
		((EditText) search.findViewById(R.id.a10_clearedit_text)).setText("");
		ListView history = list(R.id.a10_list1);
		// Row 1 of history now shows the word just tapped, proving the earlier tap was logged.
		TestBackend.waitFor(() -> history.getAdapter().getCount() > 1 && text(history, 1).equals("流浪星球"));
		ViewPager pager = (ViewPager) search.findViewById(R.id.a10_core_viewpage);
		// Kept so the loop can tell when the new search replaces the pager's adapter.
		Object results = pager.getAdapter();
		hot.getAdapter().getView(3, null, hot).performClick();
		// Runs one main-looper task at a time, up to 400 tries 10 ms apart, and stops when the
		// adapter changes: before the pager scrolls, so the indicator is read at that moment.
		for (int i = 0; i < 400 && pager.getAdapter() == results; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		RadioGroup tabs = (RadioGroup) search.findViewById(R.id.a10_core_radiogroup);
		View indicator = search.findViewById(R.id.a10_indicator);
		// A left margin equal to one tab's width puts the indicator under tab index 1.
		assertEquals(tabs.getChildAt(1).getLayoutParams().width, ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
		// Runs the remaining queued work so none of it is left pending when the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headerRowClearsTheHistory() throws Exception
	{
		ListView history = list(R.id.a10_list1), hot = list(R.id.a10_list2);
		// Exactly two history rows: the header plus the single logged search.
		TestBackend.waitFor(() -> hot.getAdapter().getCount() > 1 && history.getAdapter().getCount() == 2);
		// Row 0 is the history header; tapping it clears the history, and the list is then hidden.
		history.getAdapter().getView(0, null, history).performClick();
		TestBackend.waitFor(() -> history.getVisibility() == View.GONE);
		// another app's message without a number, or with no extras, is passed over
		app.sendBroadcast(new Intent("IPTV_Message"));
		app.sendBroadcast(new Intent("IPTV_Message").putExtra("message", "x"));
		// Delivers both broadcasts on the main looper before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getSearchLog's obj is a list; it still holds one entry for this user once the broadcasts
		// are handled.
		assertEquals(1, ((List<?>) new ServerApi().getSearchLog(app, userId).obj).size());
	}
}
