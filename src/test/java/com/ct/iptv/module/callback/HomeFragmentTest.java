/*
 * Tests the home page inside A04's VOD tab against the in-process backend. Setup stores the
 * start-page advert as A03 would, builds A04, takes the VOD tab's activity from the activity
 * group, and waits until the last section has been drawn. Tests then click tiles and read the
 * intents started through the application shadow. That is why setup drains the intents started
 * while loading. The three tests cover the section contents and the targets the tiles open, the
 * "more" links and food paging, and the popup advert and carousel lifecycle.
 */
package com.ct.iptv.module.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ct.iptv.TestBackend;
import com.ct.iptv.TestViews;
import com.ct.iptv.TestHost;
import com.ct.iptv.activity.A04_MainActivity2;
import com.ct.iptv.activity.A06_LiveActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.UserInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The home page, the first page of the VOD tab (A07) that A04 opens first. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Kept so the last test can drive the host through pause, stop and destroy.
     */
    private ActivityController<A04_MainActivity2> controller;
    private A04_MainActivity2 tabs;
    private Activity vod;

    @Before
    public void openHomeTab() throws Exception {
        TestHost.allowActivityGroups();
        // location was allowed at an earlier start, so the tabs ask nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String user = TestBackend.startWithUser();
        // the home page's popup advert, as A03 stores it at start
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .setStartPageJson(new ServerApi().getStartPage(RuntimeEnvironment.getApplication(), user).obj.toString());
        controller = Robolectric.buildActivity(A04_MainActivity2.class).setup();
        tabs = controller.get();
        // The tab activities are registered under their radio button's id as a string.
        vod = ((ActivityGroup) tabs).getLocalActivityManager().getActivity("" + R.id.radio_button1);
        // the last section, member adverts, is drawn at the end of the request chain
        TestBackend.waitFor(() -> section(6) != null && section(6).getChildCount() > 0);
        // Drains the intents started while loading, so each later read sees only the activity a
        // click opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @After
    public void stop() {
        TestBackend.stop();
    }

    /**
     * Sections are numbered from 1, so n = 1 reads a05_add_view1; values outside 1 to 6 throw.
     */
    private ViewGroup section(int n) {
        int[] ids = {R.id.a05_add_view1, R.id.a05_add_view2, R.id.a05_add_view3, R.id.a05_add_view4,
                R.id.a05_add_view5, R.id.a05_add_view6};
        return (ViewGroup) vod.findViewById(ids[n - 1]);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if the click starts nothing.
     */
    private static Intent started(View tile) {
        tile.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ChannelInfo info(Intent intent) {
        return (ChannelInfo) intent.getSerializableExtra("ChannelInfo");
    }

    @Test
    public void homePageShowsItsSectionsAndEachTileOpensWhatItsTypeSays() throws Exception {
        ViewGroup marquee = (ViewGroup) vod.findViewById(R.id.up_view);
        assertEquals(4, marquee.getChildCount());
        // The first marquee tile opens V201.
        assertEquals("V201", info(started(marquee.getChildAt(0).findViewById(R.id.ll_layout))).vodId);
        ViewGroup live = (ViewGroup) vod.findViewById(R.id.a05_liveview_addlin);
        assertEquals("remote tile and six hot channels", 7, live.getChildCount());
        assertEquals("最新推荐", text(vod.findViewById(R.id.a05_add_tuijian), R.id.a05_more_text));
        assertEquals("电影", text(section(1), R.id.a05_more_text));
        assertEquals("综艺", text(section(3), R.id.a05_more_text));
        assertEquals("火宫殿", text(section(5), R.id.h02_food_item_txt4));
        assertEquals("会员独享大片", text(section(6), R.id.text1));

        // Child 0 is the remote tile, so child 1 is the first hot channel, which opens the channel
        // detail for CH03.
        Intent channel = started(live.getChildAt(1));
        assertEquals(VideoDetail1Activity.class.getName(), channel.getComponent().getClassName());
        assertEquals("CH03", info(channel).channelCode);

        // a section tile reads its own row's category, not the recommend list at the section's index
        Intent variety = started(section(3).findViewById(R.id.a05_tui_rel));
        assertEquals(VideoDetail2Activity.class.getName(), variety.getComponent().getClassName());
        assertEquals("V301", info(variety).vodId);
        assertEquals("综艺", variety.getStringExtra("typeName"));
        // Section 4's row carries no category name, so the extra is absent.
        assertNull(started(section(4).findViewById(R.id.a05_tui_rel)).getStringExtra("typeName"));

        Intent recommend = started(vod.findViewById(R.id.a05_tui_rel1));
        assertEquals("V202", info(recommend).vodId);
        // A tap on the member-advert image opens V101.
        assertEquals("V101", info(started(section(6).findViewById(R.id.img1))).vodId);
        // Without a login, the remote tile opens the login screen.
        assertEquals(O04_LoginActivity.class.getName(), started(live.getChildAt(0)).getComponent().getClassName());
        // logged in, with no box bound and no phone: the remote tile asks for the phone first
        AppPreferences preferences = AppPreferences.getInstance(vod);
        UserInfo user = preferences.getUserInfo();
        // User type "1" is what a verified phone login stores, so the tile now treats the user as
        // logged in.
        user.setUserType("1");
        preferences.saveUserInfo(user);
        live.getChildAt(0).performClick();
        final Intent[] next = new Intent[1];
        // The next screen isn't started within the click, so the test polls for it.
        TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(O11_BindingPhoneActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void moreLinksSwitchTabsAndFoodPagesUntilAPullReloads() throws Exception {
        // Section 2's "more" link checks the matching category in the tab's radio group.
        section(2).findViewById(R.id.a05_more_rel).performClick();
        RadioGroup categories = (RadioGroup) vod.findViewById(R.id.a07_core_radiogroup);
        assertEquals("电视剧", ((TextView) categories.findViewById(categories.getCheckedRadioButtonId())).getText());

        vod.findViewById(R.id.a05_live_more_rel).performClick();
        // The live "more" link switches A04 to the live tab; the switch comes later, so the test
        // polls for it.
        TestBackend.waitFor(() -> tabs.getLocalActivityManager().getCurrentActivity() instanceof A06_LiveActivity);

        // The food refresh moves to the next food entry.
        section(5).findViewById(R.id.a05_food_refresh).performClick();
        TestBackend.waitFor(() -> text(section(5), R.id.h02_food_item_txt4).equals("玉楼东"));

        View scroll = vod.findViewById(R.id.a05_refresh_scrollview);
        // Pulling the page down reloads it, and the food section returns to its first entry.
        TestViews.pullDown(scroll);
        TestBackend.waitFor(() -> text(section(5), R.id.h02_food_item_txt4).equals("火宫殿"));
    }

    @Test
    public void theAdvertShowsAndTheCarouselStopsWithTheScreen() throws Exception {
        // The popup comes from the start-page JSON stored in setup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ViewPager carousel = (ViewPager) vod.findViewById(R.id.a05_pager_viewpager);
        int shown = carousel.getCurrentItem();
        // Six seconds of main-looper time is enough for the carousel to turn by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int moved = carousel.getCurrentItem();
        assertNotEquals("the carousel moves on by itself", shown, moved);
        // Once the host is destroyed, the carousel must stay on the page it reached.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(moved, carousel.getCurrentItem());
    }
}
