/*
 * Robolectric tests of the live tab inside A04_MainActivity2. openLiveTab builds A04 and clicks
 * the second radio button. It then waits for the server's columns, sets A04 as the tab's parent,
 * and lets the delayed switch to the hot column run. shownList finds the visible fragment page for
 * a column by its typeCode argument and waits for its XListView; row builds item views from the
 * adapter the list's headers wrap. Tests cover the columns and channel rows, liking with and
 * without login, a login broadcast after a failed load, and the column editor's result, including
 * stored columns while the server is down.
 */
package com.ct.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestHost;
import com.ct.iptv.TestViews;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.live.activity.L01_ChannelActivity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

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

/** The live tab: A04's second tab embeds A06, one LiveChannelFragment per column. */
@RunWith(RobolectricTestRunner.class)
public class A06_LiveActivityTest {

    /**
     * User code returned by the backend. collects() queries this user's collected channels.
     */
    private String user;
    /**
     * Kept so a test can pause, stop and destroy A04 and then watch the banner.
     */
    private ActivityController<A04_MainActivity2> controller;
    private A04_MainActivity2 tabs;

    @Before
    public void start() throws Exception {
        TestHost.allowActivityGroups();
        user = TestBackend.startWithUser();
    }

    @After
    public void stop() {
        TestBackend.stop();
    }

    private Activity openLiveTab() throws Exception {
        controller = Robolectric.buildActivity(A04_MainActivity2.class).setup();
        tabs = controller.get();
        tabs.findViewById(R.id.radio_button2).performClick();
        // A04 keys each tab by its radio button id as text.
        Activity live = ((ActivityGroup) tabs).getLocalActivityManager().getActivity("" + R.id.radio_button2);
        // Waits until the columns have arrived and been turned into radio buttons.
        TestBackend.waitFor(() -> tabTexts(live).size() > 0);
        // on a device LocalActivityManager makes A04 the tab's parent; Robolectric's launch leaves it out
        shadowOf(live).setParent(tabs);
        // A06 moves to the hot column 50 ms after building its tabs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return live;
    }

    private static List<String> tabTexts(Activity live) {
        RadioGroup group = (RadioGroup) live.findViewById(R.id.a06_radiogroup);
        List<String> texts = new ArrayList<String>();
        // Reads each radio button's label in order, so tests can compare the whole column list as
        // one string.
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The list of the column shown, once its first page is in. */
    private static XListView shownList(Activity live, String typeCode) throws Exception {
        // One-element holder so the polling lambda can hand back the list it found.
        final XListView[] list = new XListView[1];
        TestBackend.waitFor(() -> {
            for (Fragment page : ((FragmentActivity) live).getSupportFragmentManager().getFragments()) {
                // getFragments() can hold null slots, hence the null check. Pages kept alive
                // beside the shown one are skipped through the visibility hint.
                if (page != null && page.getUserVisibleHint() && page.getView() != null
                        && page.getArguments().getString("typeCode").equals(typeCode)) {
                    list[0] = (XListView) page.getView().findViewById(R.id.l02_listview);
                }
            }
            return list[0] != null && list[0].getVisibility() == View.VISIBLE;
        });
        return list[0];
    }

    private static View row(XListView list, int position) {
        // The XListView wraps the row adapter with its headers and footers. Rows come from the
        // inner adapter, so position 0 is the first channel row, not a header.
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows.getView(position, null, list);
    }

    private static Intent started() {
        // Read from the application's shadow. Each call removes the Intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void columnsComeFromTheServerAndAChannelRowOpensItsChannel() throws Exception {
        Activity live = openLiveTab();
        assertEquals("[我的频道, 热门, 央视, 卫视]", tabTexts(live).toString());
        XListView hot = shownList(live, "hot");
        // six hot channels: five in the banner, one row; a short page ends the paging
        assertEquals(1, ((HeaderViewListAdapter) hot.getAdapter()).getWrappedAdapter().getCount());
        assertFalse(hot.getPullLoadEnable());

        // Drains Intents started earlier, so the next read is the one the row click starts.
        while (started() != null) {
        }
        row(hot, 0).findViewById(R.id.live_rel).performClick();
        Intent detail = started();
        assertEquals(VideoDetail1Activity.class.getName(), detail.getComponent().getClassName());
        ChannelInfo info = (ChannelInfo) detail.getSerializableExtra("ChannelInfo");
        assertEquals("CH06", info.channelCode);
        // The channel opens in the stream quality stored in preferences.
        assertEquals(AppPreferences.getInstance(live).getQuality(), info.streamType);

        // the banner of hot channels moves on by itself until the screen goes
        ViewPager banner = (ViewPager) hot.findViewById(R.id.a05_pager_viewpager);
        int shown = banner.getCurrentItem();
        // Six seconds of looper time let the banner turn at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int moved = banner.getCurrentItem();
        assertNotEquals(shown, moved);
        // After A04 is destroyed, another six seconds leave the banner where it was, so its timer
        // ends with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(moved, banner.getCurrentItem());
    }

    @Test
    public void likeAsksForLoginFirstThenAddsAndRemovesTheChannel() throws Exception {
        XListView hot = shownList(openLiveTab(), "hot");
        View row = row(hot, 0);
        row.findViewById(R.id.live_like).performClick();
        // Not logged in, so liking opens the login screen instead.
        assertEquals(O04_LoginActivity.class.getName(), started().getComponent().getClassName());

        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        UserInfo info = preferences.getUserInfo();
        // Saving the stored user with type "1" is enough for the like to go ahead on the next tap,
        // without passing through the login screen.
        info.setUserType("1");
        preferences.saveUserInfo(info);
        row.findViewById(R.id.live_like).performClick();
        // The first adapter item after the headers is the channel this row shows. Its collect
        // state turns "1" once the like has been recorded.
        final MediaInfo channel = (MediaInfo) hot.getAdapter().getItem(hot.getHeaderViewsCount());
        TestBackend.waitFor(() -> channel.getCollectState().equals("1"));
        // the next visit lists it under 我的频道
        Activity again = openLiveTab();
        ((RadioGroup) again.findViewById(R.id.a06_radiogroup)).getChildAt(0).performClick();
        // TestViews.rows lists the rows of the my column, and the liked channel must be among
        // them.
        assertTrue(TestViews.rows(shownList(again, "my")).contains(channel.getChannelName()));
        // The first visit's row is tapped again, which unlikes the channel. collects() asks the
        // server directly until none remain.
        row(hot, 0).findViewById(R.id.live_like).performClick();
        TestBackend.waitFor(() -> collects() == 0);
    }

    @Test
    public void aLoginAfterTheColumnsFailedToLoadKeepsTheEmptyTab() throws Exception {
        // a first start, with no columns stored yet, while the server can't be reached
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setChannel("");
        // With the stored columns emptied just above, stopping the backend before the build makes
        // the column request fail.
        TestBackend.stop();
        tabs = Robolectric.buildActivity(A04_MainActivity2.class).setup().get();
        tabs.findViewById(R.id.radio_button2).performClick();
        Activity live = ((ActivityGroup) tabs).getLocalActivityManager().getActivity("" + R.id.radio_button2);
        // The upload view is hidden once the failed request ends.
        TestBackend.waitFor(() -> live.findViewById(R.id.uploadview).getVisibility() == View.GONE);
        // the login screen's broadcast on a successful login
        SocialShareHelper.getInstance().sendMessageBroadcast(live, 3);
        // The tab count stays 0, because the login broadcast does not rebuild columns that never
        // loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, tabTexts(live).size());
    }

    private int collects() {
        // Asks for the first page of up to 10 channel collects for the test user. The message's
        // obj holds the list.
        Message msg = new ServerApi().getCollects(RuntimeEnvironment.getApplication(), user, "channel", 1, 10);
        return ((List<?>) msg.obj).size();
    }

    @Test
    public void columnEditorResultRebuildsTheTabsAndStoredColumnsOpenWithoutTheServer() throws Exception {
        Activity live = openLiveTab();
        live.findViewById(R.id.a06_more_columns).performClick();
        // The editor is started for a result from A04, so the request is read from A04's shadow.
        Intent editor = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(L01_ChannelActivity.class.getName(), editor.getComponent().getClassName());

        // in the editor the user adds the column left over (湖南) and goes back
        Activity editorScreen = Robolectric.buildActivity(L01_ChannelActivity.class, editor).setup().get();
        ((GridView) editorScreen.findViewById(R.id.l01_other_grid)).performItemClick(null, 0, 0);
        // Going back sets the editor's result. Handing that result to A04 by hand rebuilds A06's
        // tabs with the added column.
        editorScreen.onBackPressed();
        shadowOf(tabs).receiveResult(editor, Activity.RESULT_OK, shadowOf(editorScreen).getResultIntent());
        assertEquals("[我的频道, 热门, 央视, 卫视, 湖南]", tabTexts(live).toString());

        // With the server down, a new visit still shows all five columns, so the edited list was
        // stored locally.
        TestBackend.stop();
        Activity offline = openLiveTab();
        assertEquals("[我的频道, 热门, 央视, 卫视, 湖南]", tabTexts(offline).toString());
        // the hot column's first page fails: its empty list is shown, so a pull can try again
        assertEquals(0, ((HeaderViewListAdapter) shownList(offline, "hot").getAdapter()).getWrappedAdapter().getCount());
    }
}
