/*
 * Tests the reservations list screen in two ways: paging with the footer's load-more over eleven
 * reservations made through the API, and a failed pull-to-refresh while the backend is down. The
 * backend is shared by the class's tests and stopped after the last one.
 */
package com.ct.iptv.module.own.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestViews;
import com.ct.iptv.message.ServerApi;
import com.ct.itv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class O14_AppointmentActivityTest
{
	@AfterClass
	public static void stopServer()
	{
		TestBackend.stop();
	}

	@Test
	public void loadMoreShowsTheNextPageOfReservations() throws Exception
	{
		String userId = TestBackend.startWithUser();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// IDs take the form channel-yyyyMMdd-index for tomorrow, so i = 10 gives CH02-<day>-4;
		// Locale.ROOT keeps the date digits plain ASCII.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(tomorrow.getTime());
		// 6 programmes on CH01 and 5 on CH02 tomorrow: 11 reservations, one page of 10 and one of 1
		for (int i = 0; i < 11; i++)
		{
			String channel = i < 6 ? "CH01" : "CH02";
			new ServerApi().reserve(RuntimeEnvironment.getApplication(), userId, channel + "-" + day + "-" + (i < 6 ? i : i - 6),
					"add", channel, "");
		}

		Activity activity = Robolectric.buildActivity(O14_AppointmentActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.o14_listview);
		// header and footer rows besides the reservations
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 12);
		// The first page holds 10 of the 11 reservations, so 10 rows plus header and footer make
		// 12; the footer click adds the last one, for 13.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 13);

		// Rows sit at positions 1 to 11 between the header and the footer, so 11 is the row that
		// came with the second page.
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("足球之夜", ((TextView) last.findViewById(R.id.tv_channelname_miaoshu)).getText().toString());
	}

	@Test
	public void aPullThatFailsStopsTheIndicator() throws Exception
	{
		TestBackend.startWithUser();
		// with the network down the first load and a pull fail, and the list stops its indicator
		TestBackend.stop();
		final ListView list = (ListView) Robolectric.buildActivity(O14_AppointmentActivity.class).setup().get()
				.findViewById(R.id.o14_listview);
		TestViews.pullDown(list);
		final View progress = list.findViewById(R.id.xlistview_header_progressbar);
		// The pull must show the header spinner at once and hide it again after the load fails.
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
	}
}
