/*
 * Robolectric tests of the VOD tab A07_VODActivity, the first tab of A04_MainActivity2, which
 * shows one fragment page per category the server returns. openVodTab builds the shell before
 * every test and waits for the category radio buttons. open() clicks a category by its label,
 * finds the visible fragment whose TypeName argument matches, keeps that fragment's view in page,
 * and waits until its list has rows. Other helpers build rows from the adapter the XListView
 * wraps, click views and read the started Intent, and watch the list's progress bars so tests can
 * wait for a refresh or load-more to end. The tests cover each page type, the filter grid, the
 * discover sub tabs, and banners stopping with the screen.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.vod.activity.V05_ZongyiActivity;
import com.ct.iptv.module.vod.activity.V06_DiscoveredActivity;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The VOD tab: A04's first tab embeds A07, one page per category from the server. */
@RunWith(RobolectricTestRunner.class)
public class A07_VODActivityTest {

    /**
     * Kept so bannersStopTurningWhenTheScreenCloses can pause, stop and destroy A04.
     */
    private ActivityController<A04_MainActivity2> shell;
    /**
     * The A07 instance that A04 registered under the first radio button's id.
     */
    private Activity vod;
    /** The view of the page that open() showed. */
    private View page;

    @Before
    public void openVodTab() throws Exception {
        TestHost.allowActivityGroups();
        TestBackend.startWithUser();
        shell = Robolectric.buildActivity(A04_MainActivity2.class).setup();
        A04_MainActivity2 tabs = shell.get();
        vod = ((ActivityGroup) tabs).getLocalActivityManager().getActivity("" + R.id.radio_button1);
        // Categories arrive from the server, and no page exists before the radio group has
        // children.
        TestBackend.waitFor(() -> categories().getChildCount() > 0);
    }

    @After
    public void stop() {
        TestBackend.stop();
    }

    private RadioGroup categories() {
        return (RadioGroup) vod.findViewById(R.id.a07_core_radiogroup);
    }

    /** Taps the category's tab and returns its page's list once it has rows. */
    private XListView open(String category, int listId) throws Exception {
        final XListView[] list = new XListView[1];
        // Matches the category by its visible label rather than by position.
        for (int i = 0; i < categories().getChildCount(); i++) {
            if (((TextView) categories().getChildAt(i)).getText().equals(category)) {
                categories().getChildAt(i).performClick();
            }
        }
        TestBackend.waitFor(() -> {
            for (Fragment page : ((FragmentActivity) vod).getSupportFragmentManager().getFragments()) {
                if (page != null && page.getUserVisibleHint() && page.getView() != null
                        && page.getArguments().getString("TypeName").equals(category)) {
                    // Stores the page view for the chips() and header lookups that follow.
                    this.page = page.getView();
                    list[0] = (XListView) page.getView().findViewById(listId);
                }
            }
            // The sectioned v02 list must have more than one row, because the tests use rows past
            // the first. The other lists need just one.
            return list[0] != null && rows(list[0]).getCount() > (listId == R.id.v02_listview ? 1 : 0);
        });
        // Drains Intents started while the page loaded, so started() later sees only what a click
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return list[0];
    }

    /** The tag chips (or labels) of the page shown, once they are in. */
    private ViewGroup chips() throws Exception {
        // The chips arrive after the page, so this waits for the flow layout to have children.
        TestBackend.waitFor(() -> ((ViewGroup) page.findViewById(R.id.flow_layout)).getChildCount() > 0);
        return (ViewGroup) page.findViewById(R.id.flow_layout);
    }

    private static BaseAdapter rows(XListView list) {
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Whether the list still shows its refresh or load-more progress. */
    private static boolean loading(XListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Position 0 is the XListView's refresh header and the last position is its load-more
        // footer. Their progress bars show while a request is under way, so both hidden means
        // loading has ended.
        return adapter.getView(0, null, list).findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE
                || adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_progressbar)
                        .getVisibility() == View.VISIBLE;
    }

    /** Stops the backend, pulls the list down and waits for the failed refresh to end. */
    private static void refreshFails(XListView list) throws Exception {
        // The backend stays stopped afterwards, which is why tests call this last.
        TestBackend.stop();
        list.startRefresh();
        TestBackend.waitFor(() -> !loading(list));
    }

    private static Intent started(View view) {
        view.performClick();
        // 200 ms of looper time let a click handler's posted work run before the Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpensVod(Intent intent, String vodId) {
        assertEquals(VideoDetail2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(vodId, ((ChannelInfo) intent.getSerializableExtra("ChannelInfo")).vodId);
    }

    private static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child holds a TextView with the given id, as the flow chips do.
            texts.add(((TextView) group.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void categoryPageShowsTagChipsAndSectionsThatOpenTheFilterGridAndTheDetail() throws Exception {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < categories().getChildCount(); i++) {
            names.add(((TextView) categories().getChildAt(i)).getText().toString());
        }
        // The labels in the server's order. The tests open categories by these texts.
        assertEquals("[首页, 电影, 电视剧, 综艺, 美食, 发现, 少儿]", names.toString());

        XListView list = open("电影", R.id.v02_listview);
        ViewGroup chips = chips();
        assertEquals("[科幻, 剧情, 动作]", texts(chips, R.id.flow_text).toString());
        // Tapping the second chip, 剧情, opens the filter grid for movie with that chip as its
        // value.
        Intent filter = started(chips.getChildAt(1).findViewById(R.id.flow_text));
        assertEquals(V05_ZongyiActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("movie", filter.getStringExtra("typeCode"));
        assertEquals("剧情", filter.getStringExtra("value"));

        View latest = rows(list).getView(0, null, list);
        // The first row's first poster opens V101 and passes its category name along.
        Intent detail = started(latest.findViewById(R.id.v02_disport_01));
        assertOpensVod(detail, "V101");
        assertEquals("电影", detail.getStringExtra("typeName"));
        // A section's more button opens the grid with no value, so no filter is preset.
        Intent more = started(rows(list).getView(1, null, list).findViewById(R.id.a05_live_more_rel));
        assertEquals(V05_ZongyiActivity.class.getName(), more.getComponent().getClassName());
        assertNull(more.getStringExtra("value"));

        // a row recycled from 科幻 (two films) for 动作 (one) shows no second film
        View section = rows(list).getView(1, null, list);
        assertEquals(View.VISIBLE, section.findViewById(R.id.v02_disport_03).getVisibility());
        // Passing the 科幻 row as convertView makes the adapter rebind it for 动作. The third poster
        // must be hidden, not left showing the old film.
        section = rows(list).getView(2, section, list);
        assertEquals("动作", ((TextView) section.findViewById(R.id.v02_text_class)).getText());
        assertEquals(View.INVISIBLE, section.findViewById(R.id.v02_disport_03).getVisibility());
        // Ends with a failed refresh, whose progress must still end without the server.
        refreshFails(list);
    }

    @Test
    public void listPageShowsItsFirstPageAfterTheBannerAndLoadsTheNext() throws Exception {
        XListView list = open("少儿", R.id.v01_listview);
        // twelve items: five in the banner, five rows, then a short second page of two
        assertEquals(5, rows(list).getCount());
        // The ListView's own count includes headers and footers, so it matches only if the adapter
        // notified the list of its data.
        assertEquals("the list was told of its first page", list.getHeaderViewsCount() + 5 + list.getFooterViewsCount(),
                list.getCount());
        // a failed load-more ends, and the next one loads the page
        TestBackend.stop();
        // With the backend stopped, load-more fails, and its footer progress must still end.
        list.startLoadMore();
        TestBackend.waitFor(() -> !loading(list));
        // Restarting the backend lets the retry load the second page of two, for seven rows in
        // all. That short page turns paging off.
        TestBackend.startWithUser();
        list.startLoadMore();
        TestBackend.waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 7 + list.getFooterViewsCount());
        assertFalse(list.getPullLoadEnable());
        // Row 0, the first item after the banner's five, opens V606.
        assertOpensVod(started(rows(list).getView(0, null, list).findViewById(R.id.vod_lin)), "V606");
    }

    @Test
    public void foodPagePlaysInlineAndOpensTheDetail() throws Exception {
        XListView list = open("美食", R.id.v03_listview);
        View row = rows(list).getView(0, null, list);
        // Play swaps the cover for a player in the row. Rebinding the same view shows the new
        // state.
        row.findViewById(R.id.play).performClick();
        row = rows(list).getView(0, row, list);
        assertEquals("the row shows its player in place of the cover", View.VISIBLE,
                row.findViewById(R.id.frame_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lin_layout).getVisibility());
        PLVideoTextureView player = (PLVideoTextureView) row.findViewById(R.id.VideoView);
        // Waits for the row's player to start. After three seconds of looper time, a rebind must
        // resume at the current position rather than from zero.
        TestBackend.waitFor(player::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        row = rows(list).getView(0, row, list);
        assertTrue("a rebind goes on where the video was", player.getCurrentPosition() >= 3000);
        // A tap on the row stops the video, and the rebind keeps the cover shown.
        row.performClick();
        row = rows(list).getView(0, row, list);
        assertEquals("a row stopped by a tap stays stopped", View.VISIBLE, row.findViewById(R.id.lin_layout).getVisibility());

        // Row 1 opens the detail for V402.
        assertOpensVod(started(rows(list).getView(1, null, list)), "V402");
        refreshFails(list);
    }

    @Test
    public void discoverPageLabelsOpenTheirSubTabAndRowsOpenTheDetail() throws Exception {
        XListView list = open("发现", R.id.v04_listview);
        ViewGroup labels = chips();
        // The second label opens V06_DiscoveredActivity with its index 1 in post1 and the discover
        // type code.
        Intent sub = started(labels.getChildAt(1).findViewById(R.id.flow_text));
        assertEquals(V06_DiscoveredActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(1, sub.getIntExtra("post1", -1));
        assertEquals("discover", sub.getStringExtra("TypeCode"));

        Intent detail = started(rows(list).getView(0, null, list));
        ChannelInfo info = (ChannelInfo) detail.getSerializableExtra("ChannelInfo");
        // The discover detail sends the same id as both vodId and contentId.
        assertEquals(info.vodId, info.contentId);
        assertTrue(info.vodId.startsWith("V5"));

        // once 洞庭湖的鸟 has been played most, a refresh shows it first in the carousel too
        String user = AppPreferences.getInstance(vod).getUserInfo().getUserCode();
        // Eight threads each record 88 plays of V502-1, 704 in all. All threads are joined before
        // the refresh, so every play is counted first.
        List<Thread> viewers = new ArrayList<Thread>();
        for (int t = 0; t < 8; t++) {
            viewers.add(new Thread(() -> {
                for (int i = 0; i < 88; i++) {
                    new ServerApi().actionPlay(vod, user, "V502-1");
                }
            }));
            viewers.get(t).start();
        }
        for (Thread viewer : viewers) {
            viewer.join();
        }
        list.startRefresh();
        TestBackend.waitFor(() -> !loading(list));
        // The first row's image tag identifies its item. The banner's shown page must carry the
        // same tag.
        Object first = rows(list).getView(0, null, list).findViewById(R.id.v03_listitem_img).getTag();
        assertEquals(first, shown((ViewPager) header(list, R.id.a05_pager_viewpager)).getTag());
        refreshFails(list);
    }

    /** The pager's page in view. */
    private static View shown(ViewPager pager) {
        // Asks the adapter for the view at the current item. The test compares that view only by
        // its tag.
        return (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The list's header that holds the view with the given id. */
    private static View header(XListView list, int id) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Searches only the header positions and returns null when no header holds the id.
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            View header = adapter.getView(i, null, list);
            if (header.findViewById(id) != null) {
                return header.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void bannersStopTurningWhenTheScreenCloses() throws Exception {
        List<ViewPager> banners = new ArrayList<ViewPager>();
        banners.add((ViewPager) header(open("电影", R.id.v02_listview), R.id.a05_pager_viewpager));
        banners.add((ViewPager) header(open("发现", R.id.v04_listview), R.id.a05_pager_viewpager));
        banners.add((ViewPager) header(open("少儿", R.id.v01_listview), R.id.a05_pager_viewpager));
        // The shell is destroyed after three banners are opened. Eleven seconds of looper time
        // later, none has moved.
        shell.pause().stop().destroy();
        List<Integer> at = new ArrayList<Integer>();
        for (ViewPager banner : banners) {
            at.add(banner.getCurrentItem());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        for (int i = 0; i < banners.size(); i++) {
            assertEquals(at.get(i).intValue(), banners.get(i).getCurrentItem());
        }
    }

    @Test
    public void filterGridOpenedFromATagShowsItsRowsAndEmptiesWhenNothingMatches() throws Exception {
        open("电影", R.id.v02_listview);
        Intent tag = started(chips().getChildAt(1).findViewById(R.id.flow_text));
        // Builds the grid from the chip's Intent, so it starts with 剧情 chosen.
        Activity grid = Robolectric.buildActivity(V05_ZongyiActivity.class, tag).setup().get();
        XListView list = (XListView) grid.findViewById(R.id.lv);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0);

        ViewGroup filters = (ViewGroup) header(list, R.id.stick_head);
        assertEquals("kind, area and year rows", 3, filters.getChildCount());
        // the tag's value is chosen in the kind row: the two 剧情 films, three to a row
        View row = rows(list).getView(0, null, list);
        // The two 剧情 films fill one row of up to three. The row's first item opens V102 as
        // contentId.
        assertEquals("湘江北去", ((TextView) row.findViewById(R.id.text1)).getText());
        assertEquals("岳麓往事", ((TextView) row.findViewById(R.id.text2)).getText());
        Intent detail = started(row.findViewById(R.id.lin1));
        assertEquals(VideoDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("V102", ((ChannelInfo) detail.getSerializableExtra("ChannelInfo")).contentId);

        // The third filter row holds the years. Choosing 2016 matches nothing.
        RadioGroup years = (RadioGroup) filters.getChildAt(2).findViewById(R.id.head_rgrop);
        for (int i = 0; i < years.getChildCount(); i++) {
            if (((TextView) years.getChildAt(i)).getText().equals("2016")) {
                ((RadioButton) years.getChildAt(i)).setChecked(true);
            }
        }
        // An empty result leaves only the header and footer in the list.
        TestBackend.waitFor(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(0, rows(list).getCount());
        // after a further page, going back to all years starts again from the first page
        list.startLoadMore();
        // A load-more on the empty result must end. Then checking the first button, all years,
        // reloads from page one and gives one row.
        TestBackend.waitFor(() -> !loading(list));
        ((RadioButton) years.getChildAt(0)).setChecked(true);
        TestBackend.waitFor(() -> rows(list).getCount() == 1);
    }

    @Test
    public void discoverLabelOpensItsSubTabWhoseListOpensTheDetail() throws Exception {
        open("发现", R.id.v04_listview);
        Intent label = started(chips().getChildAt(1).findViewById(R.id.flow_text));
        Activity sub = Robolectric.buildActivity(V06_DiscoveredActivity.class, label).setup().get();
        // The sub screen reuses A07's radio group id for its tabs.
        RadioGroup tabs = (RadioGroup) sub.findViewById(R.id.a07_core_radiogroup);
        TestBackend.waitFor(() -> tabs.getChildCount() > 0);
        // 100 ms more let the screen check the tab that post1 asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, tabs.getChildCount());
        // The button ids follow their index, so id 1 is the second tab, matching post1.
        assertEquals(1, tabs.getCheckedRadioButtonId());
        String name = ((TextView) tabs.getChildAt(1)).getText().toString();

        final XListView[] list = new XListView[1];
        TestBackend.waitFor(() -> {
            for (Fragment page : ((FragmentActivity) sub).getSupportFragmentManager().getFragments()) {
                // Here the page is found by name alone, without the visibility hint.
                if (page != null && page.getView() != null && page.getArguments().getString("TypeName").equals(name)) {
                    list[0] = (XListView) page.getView().findViewById(R.id.v07_listview);
                }
            }
            return list[0] != null && rows(list[0]).getCount() > 0;
        });
        // One row, which opens a detail whose vodId starts with V5, like the discover page.
        assertEquals(1, rows(list[0]).getCount());
        Intent detail = started(rows(list[0]).getView(0, null, list[0]));
        assertEquals(VideoDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertTrue(((ChannelInfo) detail.getSerializableExtra("ChannelInfo")).vodId.startsWith("V5"));
        // Ends with a failed refresh, which must still end its progress.
        refreshFails(list[0]);
    }
}
