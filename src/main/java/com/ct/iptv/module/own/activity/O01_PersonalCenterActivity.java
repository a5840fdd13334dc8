/*
 * Shows the signed-in user's personal center: a two-page swiper with profile details read from
 * AppPreferences, an IPTV binding status line, and a row of recent viewing history. onCreate calls
 * initViews, which starts a bind check on its own TimeoutRequest, builds the swiper pages in
 * setupPagerViews, then starts the history request through requestHelper. The history success path
 * fills historyItems, and refreshHistory turns those entries into tappable rows that open a detail
 * screen. historyItems and pageViews are shared by the callbacks, the pager adapter and the click
 * listeners, so initViews creates both before any request starts. A type 3 message rebuilds the
 * profile pages from the current preferences.
 */
package com.ct.iptv.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.device.ImageLoader;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class O01_PersonalCenterActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout hisContainer, perContainer;
    private List<View> pageViews;
    /**
     * Entries from the latest history response; cleared and refilled on each success, and read
     * again by index when a row is tapped.
     */
    private List<MediaDetail> historyItems;
    private TextView bindStatusText;

    /**
     * Fetches viewing history for the stored user code and is started from initViews with request
     * type 1. onSuccess casts msg.obj to a list of MediaDetail, so the server call must put that
     * type there.
     */
    private TimeoutRequest.RequestCallback historyCallback = new TimeoutRequest.RequestCallback() {

        @Override
        public Message doRequest() {
            return new ServerApi().getHistory(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), 1, 10, "home");
        }

        @Override
        public void onSuccess(Message msg) {

            historyItems.clear();
            historyItems.addAll((List<MediaDetail>) msg.obj);
            // An empty list hides both the history header row and its item container, so no empty
            // strip is left on screen.
            if (historyItems.size() > 0) {
                refreshHistory();
            } else {
                findViewById(R.id.o01_his_rel).setVisibility(View.GONE);
                findViewById(R.id.o01_his_addlin).setVisibility(View.GONE);
            }
        }

        // A failed history request leaves the history section exactly as it was.
        @Override
        public void onFailure(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o01_personalcenter_activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Stops requestHelper, which runs the history request, before the base teardown.
        requestHelper.stop();
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        setPadding(findViewById(R.id.ll_title_layout));
        // Both lists are created here, before any request starts, because the callbacks and the
        // pager adapter read them.
        historyItems = new ArrayList<MediaDetail>();
        pageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.o01_viewpage);
        hisContainer = (LinearLayout) findViewById(R.id.o01_his_addlin);
        perContainer = (LinearLayout) findViewById(R.id.o01_per_addlin);
        bindStatusText = ((TextView) findViewById(R.id.o01_viewpager_miaoshu));

        // its own request: requestHelper answers only the first of two requests run together
        new TimeoutRequest().start(10, new TimeoutRequest.RequestCallback() {

            @Override
            public Message doRequest() {
                return new ServerApi().checkBind(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode());
            }

            @Override
            public void onSuccess(Message msg) {
                BindInfo bindInfo = (BindInfo) msg.obj;
                // Only an isBind value of "1" counts as bound and shows the device MAC; a null
                // result or any other value shows the unbound text, the same text onFailure sets.
                if (bindInfo != null && bindInfo.getIsBind().equals("1")) {
                    bindStatusText.setText("已绑定" + bindInfo.getMac() + "设备");
                } else {
                    bindStatusText.setText("未绑定IPTV");
                }
            }

            @Override
            public void onFailure(Message msg) {
                bindStatusText.setText("未绑定IPTV");
            }
        });

        // Tapping the history header opens the full viewing history list.
        findViewById(R.id.o01_his_rel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, O05_ViewingHistoryActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.o01_per_rel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Pages are built before history is requested; the bind check was already started above on
        // its own request.
        setupPagerViews();
        requestHelper.start(1, historyCallback);
    }

    private void setupPagerViews() {
        View view1 = View.inflate(activity, R.layout.o01_viewpage_view1, null);
        View view2 = View.inflate(activity, R.layout.o01_viewpage_view2, null);
        view1.findViewById(R.id.o01_viewpager_view1_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, O02_PersonalDataActivity.class);
                startActivity(intent);
            }
        });
        ImageView pensonHead = (ImageView) view1.findViewById(R.id.penson_head);
        TextView pensonName = (TextView) view1.findViewById(R.id.o01_viewpager_view01_name);
        // The avatar and nickname come from the stored user info, so this page shows whatever
        // AppPreferences holds when this method runs.
        ImageLoader.display(AppPreferences.getInstance(activity).getUserInfo().getPhotoPath(), pensonHead, ImageLoader.avatarOptions());
        pensonName.setText(AppPreferences.getInstance(activity).getUserInfo().getNickName());

        TextView pensonDescribe = (TextView) view2.findViewById(R.id.o01_person_indro);
        pensonDescribe.setText(AppPreferences.getInstance(activity).getUserInfo().getTitle());
        TextView pensonCity = (TextView) view2.findViewById(R.id.o01_person_location);
        // Province and city are joined with no separator, so they show as one run of text.
        pensonCity.setText(AppPreferences.getInstance(activity).getUserInfo().getProvince() + AppPreferences.getInstance(activity).getUserInfo().getCity());
        TextView pensonWeixin = (TextView) view2.findViewById(R.id.o01_person_wx);
        // The WeChat line is set only when a non-empty value is stored; otherwise the text from
        // the layout stays.
        if (!AppPreferences.getInstance(activity).getUserInfo().getWeixin().equals("")) {
            pensonWeixin.setText(AppPreferences.getInstance(activity).getUserInfo().getWeixin() + "已绑定账号");
        }
        // Clearing first lets a rerun from onMessage replace the two pages instead of appending to
        // them, which keeps the count at two.
        pageViews.clear();
        pageViews.add(view1);
        pageViews.add(view2);
        // A new adapter on each call makes the pager drop its old page views and instantiate the
        // new ones.
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @SuppressLint("InflateParams")
    private void refreshHistory() {
        // Old rows are removed first, so each refresh shows only the current list.
        hisContainer.removeAllViews();
        for (int i = 0; i < historyItems.size(); i++) {
            View historyView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.o01_his_item, null);
            final View view1 = historyView.findViewById(R.id.o01_view1);
            final View view2 = historyView.findViewById(R.id.o01_view2);
            // The first row shows view1 and the last row shows view2; with three items, row 0
            // shows view1, row 1 shows neither and row 2 shows view2. A single item takes only the
            // first branch, so it shows view1 alone.
            if (i == 0) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else if (i == historyItems.size() - 1) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            } else {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }
            final ImageView hisImage = (ImageView) historyView.findViewById(R.id.o01_img);
            TextView hisName = (TextView) historyView.findViewById(R.id.o01_text);
            // Items typed "vod" use the first image and the part name; any other type uses the
            // photo path and the channel name. The image URL is also stored as the view's tag.
            if (historyItems.get(i).getType().equals("vod")) {

                ImageLoader.display(historyItems.get(i).getFirstImage(), hisImage,
                        ImageLoader.defaultOptions());
                hisImage.setTag(historyItems.get(i).getFirstImage());
                hisName.setText(historyItems.get(i).getPartName());
            } else {
                ImageLoader.display(historyItems.get(i).getPhotoPath(), hisImage,
                        ImageLoader.defaultOptions());
                hisImage.setTag(historyItems.get(i).getPhotoPath());
                hisName.setText(historyItems.get(i).getChannelName());
            }


            // The index is copied to a final local so the listener can look up its own entry when
            // it is tapped.
            final int num = i;
            historyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MediaDetail detail = historyItems.get(num);
                    if (historyItems.get(num).getType().equals("vod")) {

                        // "vod" items open VideoDetail2Activity keyed by asset id, set as both vodId
                        // and assetId. Others open VideoDetail1Activity keyed by channel code.
                        // Both carry the history code and the stored quality.
                        Intent intent2 = new Intent(activity, com.ct.iptv.module.video1.activity.VideoDetail2Activity.class);
                        ChannelInfo channelInfo2 = new ChannelInfo();
                        channelInfo2.vodId = detail.getAssetId();
                        channelInfo2.assetId = detail.getAssetId();
                        channelInfo2.qualityIndex = AppPreferences.getInstance(activity).getQuality();
                        channelInfo2.historyCode = detail.getHistoryCode();
                        intent2.putExtra("ChannelInfo", channelInfo2);
                        startActivity(intent2);

                    } else {

                        Intent intent2 = new Intent(activity,
                                VideoDetail1Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.channelCode = detail.getChannelCode();
                        channelInfo.streamType = AppPreferences.getInstance(activity).getQuality();
                        channelInfo.type = detail.getHistoryCode();
                        intent2.putExtra("ChannelInfo", channelInfo);
                        startActivity(intent2);


                    }

                }
            });

            hisContainer.addView(historyView);
        }
    }


    /**
     * Serves the two prebuilt views held in pageViews, and each view is also its own page key.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The bounds check keeps a destroy call from reading past the end when pageViews holds
            // fewer views than the position.
            if (position < pageViews.size())
                ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

    }

    /**
     * 页卡切换监听
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 checks the first indicator radio button; every other page checks the second.
            if (position == 0) {
                ((RadioButton) findViewById(R.id.o01_view_rbtn1)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.o01_view_rbtn2)).setChecked(true);
            }
        }
    }

    @Override
    protected void onMessage(Context context, int type) {
        switch (type) {
            // Type 3 is the value O04_LoginActivity passes to sendMessageBroadcast after a login
            // step succeeds; here it rebuilds the profile pages from the current preferences.
            case 3:
                setupPagerViews();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Begin and end tracking use the same page name, so the statistics service can pair the
        // two calls.
        StatService.trackBeginPage(activity, "个人中心");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(activity, "个人中心");
    }

}
