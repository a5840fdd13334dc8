/*
 * Shows live channel categories as a scrollable row of radio-button tabs over a ViewPager with one
 * LiveChannelFragment page per Channel. On create it reads a cached channel JSON string from
 * AppPreferences: with none it fetches from the server (request type 1); otherwise it parses the
 * cached string (type 2) and afterwards starts a type-3 server request, which shows no progress
 * and whose onSuccess skips all handling. In types 1 and 2 the list comes from ChannelCache when
 * that holds entries, else from the response, and refreshPages rebuilds fragments, adapter and
 * tabs. currentIndex is shared by the pager, the tab group and a channel-picker activity whose
 * result returns through the parent group into onChannelResult.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.live.cache.ChannelCache;
import com.ct.iptv.module.live.activity.LiveChannelFragment;
import com.ct.iptv.module.live.activity.L01_ChannelActivity;
import com.ct.iptv.module.live.entitys.Channel;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.owmDefile.ColumnHorizontalScrollView;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播
 *
 */
public class A06_LiveActivity extends BaseFragmentActivity {
    /** 要加载的内容展示列表 */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    /** 当前选中的栏目位置 */
    private int currentIndex = 1;
    private ColumnHorizontalScrollView columnScrollView;
    private RadioGroup tabGroup;
    private TextView indicator;
    private RelativeLayout horizontalContainer;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    private LinearLayout moreColumnsButton;
    private RelativeLayout columnContainer;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Each tab is a sixth of the screen width, e.g. 1080 px gives 180 px tabs; set in initViews
     * from screenWidth.
     */
    private int itemWidth = 0;
    private int screenWidth;
    private LayoutInflater inflater;
    private List<Channel> channels;

    /**
     * Empty means no cached channel JSON, which picks the server request in initViews.
     */
    private String channelJson = "";
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            viewPager.setCurrentItem(currentIndex);
            ((RadioButton) tabGroup.getChildAt(currentIndex)).setChecked(true);
        }
    };

    private void initViews() {
        channels = new ArrayList<>();

        fragments = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.a06_viewpager);
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.a06_horizontalscrollview);
        tabGroup = (RadioGroup) findViewById(R.id.a06_radiogroup);
        indicator = (TextView) findViewById(R.id.a06_indicator);
        horizontalContainer = (RelativeLayout) findViewById(R.id.a06_horizontal);
        shadeLeft = (ImageView) findViewById(R.id.a06_shade_left);
        shadeRight = (ImageView) findViewById(R.id.a06_shade_right);
        moreColumnsButton = (LinearLayout) findViewById(R.id.a06_more_columns);
        columnContainer = (RelativeLayout) findViewById(R.id.a06_rl_column);

        itemWidth = screenWidth / 6;
        columnScrollView.setParam(activity, screenWidth, horizontalContainer, shadeLeft,
                shadeRight, moreColumnsButton, columnContainer);

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Starts the picker through getParent() so its result reaches the activity group, which
        // forwards request code 1 to onChannelResult here; the current tab index is passed along
        // as "currentItem".
        moreColumnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, L01_ChannelActivity.class);

                intent.putExtra("currentItem", currentIndex);

                getParent().startActivityForResult(intent, 1);

            }
        });

        // No cached string means request type 1 (server); a cached one means type 2 (parse it
        // locally), which in turn starts type 3 after success.
        if (channelJson.equals("")) {
            requestHelper.start(1, channelCallback);


        } else {

            requestHelper.start(2, channelCallback);
        }


    }

    /**
     * Builds one new fragment per channel, then a new adapter and new tabs. The offscreen limit of
     * size minus one keeps every page alive, e.g. 8 channels give a limit of 7; callers only call
     * this with at least one channel.
     */
    private void refreshPages() {
        fragments.clear();
        for (int i = 0; i < channels.size(); i++) {
            Fragment fragment = new LiveChannelFragment();
            fragments.add(fragment);
        }
        pagerAdapter = null;

        setupPager();

        buildTabs();

        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    /**
     * Ties tab clicks and page swipes together; ids equal positions (set in buildTabs), so a
     * checked id is directly a page index.
     */
    private void setupPager() {
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked tab grows to 110% around its centre over 500 ms and stays enlarged
                // because of fillAfter; every other tab has its animation cleared, so exactly the
                // checked one looks raised.
                ScaleAnimation animation = new ScaleAnimation(
                        1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setFillAfter(true);
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked()) {

                        rb.startAnimation(animation);
                    } else {

                        rb.clearAnimation();
                    }
                }

                // setCurrentItem calls onPageSelected when the page changes, which updates
                // currentIndex before the next line re-checks that tab.
                viewPager.setCurrentItem(checkedId);

                ((RadioButton) tabGroup.getChildAt(currentIndex)).setChecked(true);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator
                        .getLayoutParams();

                // The indicator slides with the swipe: margin = (position + offset) × width, e.g.
                // position 2, offset 0.5 and width 180 give 450 px.
                params.leftMargin = (int) ((position + positionOffset) * params.width);

                params.width = itemWidth;
                indicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex follows the shown page, so later tab rebuilds and the picker start
                // from it.
                currentIndex = position;
                RadioButton rb = (RadioButton) tabGroup.getChildAt(position);
                rb.setChecked(true);

                // Centres the selected tab: left = (position + 0.5) × tab width − half the screen,
                // e.g. position 4, width 180 and screen 1080 give 810 − 540 = 270.
                int left = (int) ((position + 0.5) * rb.getWidth() - screenWidth / 2);
                columnScrollView.scrollTo(left, 0);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void buildTabs() {
        tabGroup.removeAllViews();

        for (int i = 0; i < channels.size(); i++) {
            RadioButton rb = (RadioButton) inflater.inflate(
                    R.layout.v07_radiobtn_item, null);
            rb.setId(i);
            rb.setText(channels.get(i).getTypeName()
            );
            rb.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            tabGroup.addView(rb);
        }

        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(1), 50);
    }


    /**
     * Serves the fragments already built in refreshPages rather than creating new ones, so the
     * page count always matches the fragments list.
     */
    private class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Each fragment gets itself as target with its position as request code, and arguments
            // naming its channel's typeCode with Type "live".
            fragments.get(position).setTargetFragment(fragments.get(position), position);

            Bundle bundle = new Bundle();
            bundle.putString("typeCode", channels.get(position).getTypeCode());
            bundle.putString("Type", "live");
            fragments.get(position).setArguments(bundle);

            return fragments.get(position);
        }
    }

    /**
     * Flag 0 (also when missing) replaces the list with the picker's "channels" and rebuilds all
     * pages at the returned index; any other flag only moves the pager and tab to "currentItem"
     * without rebuilding.
     */
    public void onChannelResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1:
                if (data != null && data.getExtras() != null) {

                    if (data.getExtras().getInt("flag", 0) == 0) {
                        // 重新赋值
                        channels.clear();
                        channels.addAll((List<Channel>) data.getExtras()
                                .getSerializable("channels"));

                        currentIndex = data.getExtras().getInt("currentItem", 0);

                        refreshPages();
                    } else {
                        currentIndex = data.getExtras().getInt("currentItem", 0);

                        viewPager.setCurrentItem(currentIndex);

                        ((RadioButton) tabGroup.getChildAt(currentIndex)).setChecked(true);

                    }

                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void onMessage(Context context, int what) {
        // Codes 3 and 4 rebuild the pages from the current channels list without fetching. As
        // after a load, no list (the load failed) builds no pages: the tab to select wouldn't exist.
        switch (what) {

            case 3:
            case 4:

                if (channels.size() > 0) {
                    refreshPages();
                }
                break;


            default:
                break;

        }
    }

    /**
     * Request types: 1 fetches from the server with progress, 2 parses the cached JSON with
     * progress, 3 fetches from the server silently.
     */
    private TimeoutRequest.RequestCallback channelCallback = new TimeoutRequest.RequestCallback() {


        @Override
        public void onStart() {
            if (requestHelper.getRequestType() != 3) {

                showUploading();
            }
        }

        @Override
        public Message doRequest() {

            if (requestHelper.getRequestType() == 1 || requestHelper.getRequestType() == 3) {

                return (new ServerApi()).getCustomType(activity,
                        AppPreferences.getInstance(activity).getUserInfo().getUserCode(), "channel");
            } else {

                Message msg = new Message();
                try {

                    // The JSON status goes into arg2; only status 1 sets a fixed code in what and
                    // a parsed Channel in obj, otherwise what stays 0. A parse failure puts a
                    // different fixed code in what and arg1 with a format-error text, and clears
                    // the cached string so the next create takes the server path.
                    JSONObject json = new JSONObject(channelJson);
                    msg.arg2 = json.optInt("status");

                    if (msg.arg2 == 1)

                    {
                        msg.what = 151585172;

                        msg.obj = Channel.fromJson(json);


                    }

                } catch (Exception ex) {

                    msg.what = 151585169;
                    msg.arg1 = 151585169;
                    msg.obj = "数据格式不对";
                    AppPreferences.getInstance(activity).setChannel("");
                }


                return msg;
            }
        }

        @Override
        public void onSuccess(Message msg) {

            // Type 3 returns here with nothing changed: no progress to end and no list update.
            if (requestHelper.getRequestType() != 3) {
                showSucceed();
                if (requestHelper.getRequestType() == 1) {
                    Channel channel = (Channel) msg.obj;
                    //添加从接口获取的栏目到缓存

                    if (ChannelCache.getInstance(activity).getChannels().size() == 0) {

                        channels.clear();
                        channels.addAll(channel.getUserTypes());
                        ChannelCache.getInstance(activity).setSysTypes(channel.getSysTypes());
                        ChannelCache.getInstance(activity).setChannels(channels);

                    } else {
                        channels.clear();

                        channels.addAll(ChannelCache.getInstance(activity).getChannels());

                    }
                    if (channels.size() > 0) {
                        refreshPages();
                    }

                } else {

                    // Same cache rule as type 1, applied to the list parsed from the cached JSON.
                    Channel channel = (Channel) msg.obj;

                    if (ChannelCache.getInstance(activity).getChannels().size() == 0) {
                        channels.clear();
                        channels.addAll(channel.getUserTypes());
                        ChannelCache.getInstance(activity).setSysTypes(channel.getSysTypes());
                        ChannelCache.getInstance(activity).setChannels(channels);
                    } else {
                        channels.clear();

                        channels.addAll(ChannelCache.getInstance(activity).getChannels());

                    }

                    if (channels.size() > 0) {
                        refreshPages();
                    }

                    // 异步请求栏目列表
                    requestHelper.start(3, channelCallback);
                }


            }


        }

        @Override
        public void onFailure(Message msg) {

            // Only ends the progress display; channels stay as they were, so a failed first load
            // builds no pages.
            showSucceed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a06_live_activity);
        // screenWidth must be known before initViews, which derives itemWidth from it and passes
        // it to the scroll view.
        screenWidth = ScreenUtils.getScreenWidth(activity);

        // Read once per create; its emptiness decides the request type in initViews.
        channelJson = AppPreferences.getInstance(activity).getChannel();
        initViews();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with trackBeginPage in onResume under the same page name.
        StatService.trackEndPage(activity, "直播列表页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(activity, "直播列表页");
    }
}
