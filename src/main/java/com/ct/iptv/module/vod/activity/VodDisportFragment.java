/*
 * Builds a video-on-demand category page as a fragment: a list whose two header views hold an
 * auto-advancing image banner and a grid of tag buttons, followed by one recommendation row and
 * one row per section. Loading waits until the fragment is visible and has a fresh view. initList
 * then creates the lists and headers and starts a tag request (type 3), whose success or failure
 * both chain into a page request (type 1). The page response refills the banner, recommendation
 * and section lists, rebuilds the banner and notifies the list adapter. Pull-to-refresh resets the
 * page number and repeats only the page request. Tapping a tag, a "more" row or any item starts
 * another activity with the category's code and name.
 */
package com.ct.iptv.module.vod.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.vod.model.CodeValue;
import com.ct.iptv.module.vod.model.VideoItem;
import com.ct.iptv.module.vod.model.VodPage;
import com.ct.iptv.module.vod.model.VodSection;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.owmDefile.FlowLayout;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播分类首页：轮播图、标签流和分类推荐列表
 */
public class VodDisportFragment extends BaseFragment {

    /**
     * Created in initList for each new view; it holds the banner and tag headers above the adapter
     * rows, so adapter positions start after those two headers.
     */
    private XListView listView;
    /**
     * Reads recommendList and classList directly, so those lists are refilled in place rather than
     * replaced.
     */
    private DisportListAdapter adapter;

    /**
     * Recomputed on every setItemWidth call and kept only as the last value read.
     */
    private int screenWidth;

    private List<VideoItem> bannerList; // banner图片列表
    /**
     * Feeds list row 0 only; that row shows at most its first six items.
     */
    private List<VideoItem> recommendList; // 推荐列表
    /**
     * Each section becomes one list row after the recommendation row.
     */
    private List<VodSection> classList; // 分类列表

    /**
     * Filled by the type 3 response; tag click listeners read it by index when tapped, so they see
     * its contents at that moment.
     */
    private List<CodeValue> flowList; // 标签流式列表


    /**
     * Emptied and refilled by every banner rebuild, so the dots always match the current banner
     * count.
     */
    private LinearLayout dotsLayout;// 点布局容器
    /**
     * Holds one dot per distinct banner image; a disabled dot marks the selected page and enabled
     * dots are unselected.
     */
    private ImageView[] dots; // 底部指示点数组
    /**
     * Index of the dot that is currently disabled; selectDot swaps it and initDots resets it to 0.
     */
    private int currentDot;

    /**
     * Stays null until the first banner is built; onSuccess checks this to decide whether an empty
     * banner list still needs a rebuild.
     */
    private BannerPagerAdapter bannerAdapter;
    private AdvViewPager bannerPager;
    private TextView titleView;
    /**
     * Holds two rows of ImageViews built from the same banner items, because a view can have only
     * one parent. The adapter picks the row with position / count % 2 so that neighbouring cycles
     * use different copies. With 2 banners, positions 20000 and 20001 use row 0 (20000 / 2 =
     * 10000, even), and position 20002 uses row 1 image 0 (10001, odd).
     */
    private ImageView[][] pageImages;

    /**
     * Replaced on each banner rebuild; it posts message 1 to itself every 5000 ms to advance the
     * pager.
     */
    private Handler autoScrollHandler;
    /**
     * Set false by the page listener while a page rests between positions, so a tick that lands
     * mid-drag does not advance the pager.
     */
    private boolean autoScroll = true;

    /**
     * Read from the fragment arguments; it is sent with both requests and passed to every activity
     * this page opens.
     */
    private String typeCode;
    /**
     * Passed to every opened activity; the tag and "more" clicks also compare it with fixed
     * category names to choose the "type" extra.
     */
    private String typeName;

    /**
     * Sent as the page number of the page request; pull-to-refresh sets it back to 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Both header views are cached per fragment view and cleared in onDestroyView, so the next
     * view inflates new ones.
     */
    private View bannerView;
    private View flowView;

    // 请求类型：1、2 加载页面数据，3 加载标签
    private TimeoutRequest.RequestCallback loadCallback = new TimeoutRequest.RequestCallback() {
        // Runs the request for the helper's current type and returns its Message. Types 1 and 2
        // fetch the page for the stored user code and typeCode with pageSize and pageNo. Type 3
        // fetches the tag values for typeCode with an empty last argument. Any other type returns
        // null.
        @Override
        public Message doRequest() {
            switch (requestHelper.getRequestType()) {
                case 1:
                case 2:
                    return new ServerApi().getVodPage(getActivity(),
                            AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), typeCode, pageSize, pageNo);

                case 3:
                    return new ServerApi().getConditionValues(getActivity(),
                            AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), typeCode, "");

            }
            return null;
        }

        // Calls showUploading only for the tag request; the chained type 1 request runs while that
        // state is still shown, and only the type 1 success or failure handler calls showSucceed.
        @Override
        public void onStart() {
            if (requestHelper.getRequestType() == 3)
                showUploading(rootView);
        }

        // Handles the result for the type that just finished. Type 1 ends the loading state and
        // the pull refresh, then copies the page's banner, recommendation and section items into
        // the shared lists. Type 3 fills the tag header, then starts the page request.
        @Override
        public void onSuccess(Message msg) {
            switch (requestHelper.getRequestType()) {
                case 1: {
                    showSucceed(rootView);
                    listView.stopLoading();

                    // The type 1 response is expected to carry a VodPage in msg.obj.
                    VodPage vodPage = (VodPage) msg.obj;
                    bannerList.clear();
                    bannerList.addAll(vodPage.getTopItems()); // 轮播图
                    // The banner is built on the first load that returns at least one item and
                    // rebuilt on every later load, so its images, dots and count follow the new
                    // items. An empty first banner list leaves the pager without an adapter.
                    if (bannerList.size() > 0 || bannerAdapter != null)
                        initBanner(bannerPager);
                    // The three lists are cleared and refilled in place because the adapter and
                    // click listeners hold references to these same list objects.
                    recommendList.clear();
                    recommendList.addAll(vodPage.getFirstItems()); // 推荐
                    classList.clear();
                    classList.addAll(vodPage.getSections()); // 分类列表
                    // Called once after all three lists are refilled, so the adapter never draws a
                    // row from half-updated data.
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 3: {
                    flowList.clear();
                    // The type 3 response is expected to carry a list of CodeValue entries in
                    // msg.obj.
                    flowList.addAll((List<CodeValue>) msg.obj);
                    fillFlowLayout();
                    // The page load starts only after the tags have arrived, so the tag header is
                    // filled before the rows appear.
                    requestHelper.start(1, loadCallback);
                    break;
                }
            }
        }

        @Override
        public void onFailure(Message msg) {
            if (requestHelper.getRequestType() == 3) {
                requestHelper.start(1, loadCallback);
            } else if (requestHelper.getRequestType() == 1) {
                // Only type 1 ends the loading state and the pull-to-refresh on failure. Type 2
                // has no branch in either handler.
                showSucceed(rootView);
                listView.stopLoading();
            }
        }
    };
    /**
     * Inflated anew in each onCreateView; the request callbacks pass it to the loading-state calls
     * and initList looks up the list inside it.
     */
    private View rootView = null;
    /**
     * Set true for every new view and cleared by loadData before initList runs, so the headers and
     * requests are set up once per view.
     */
    private boolean pendingLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.v02_disport_fragment, container, false);
        pendingLoad = true;
        typeCode = getArguments().getString("typeCode", "");
        typeName = getArguments().getString("TypeName", "");
        loadData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner stops advancing with its view; a new view inflates its own headers and
        // builds its own banner.
        if (autoScrollHandler != null)
            autoScrollHandler.removeMessages(1);
        bannerView = null;
        flowView = null;
    }

    /**
     * Needs both the visible flag and a pending load. Clearing pendingLoad before initList means
     * that later calls, such as visibility changes, do not add the headers a second time.
     */
    @Override
    protected void loadData() {
        if (visible && pendingLoad) {
            pendingLoad = false;
            initList();
        }
    }

    /**
     * 初始化列表
     */
    @SuppressLint("InflateParams")
    private void initList() {
        // Fresh lists for each new view; the adapter, banner and tag code read these fields, so
        // they must exist before setAdapter and before any request returns.
        bannerList = new ArrayList<>();
        recommendList = new ArrayList<>();
        classList = new ArrayList<>();
        flowList = new ArrayList<>();

        listView = (XListView) rootView.findViewById(R.id.v02_listview);
        // Both headers are added before setAdapter, since ListView on older Android versions
        // accepts header views only before an adapter is set. Their order puts the banner above
        // the tags.
        listView.addHeaderView(createBannerView());
        listView.addHeaderView(createFlowView());
        adapter = new DisportListAdapter();
        listView.setAdapter(adapter);
        // Loading more by pulling up is turned off; only pull-to-refresh is active.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh repeats only the page request from page 1; the tag header keeps its
                // current entries.
                pageNo = 1;
                requestHelper.start(1, loadCallback);
            }

            @Override
            public void onLoadMore() {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last position visible. AbsListView's count
                // here includes the header views, so with two headers and three adapter rows the
                // check is against position 4.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    listView.startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The tag request goes first; its handlers start the page request on both success and
        // failure.
        requestHelper.start(3, loadCallback);
    }

    @SuppressLint({"InflateParams", "HandlerLeak"})
    private View createBannerView() {
        // The view is inflated once per fragment view and cached, so the pager, dots container
        // and title are the same views on every call.
        if (bannerView == null) {
            // Inflated without a parent; the ListView supplies its layout params when the view is
            // added as a header.
            bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.a05_pager_viewpager, null);
            bannerPager = (AdvViewPager) bannerView.findViewById(R.id.a05_pager_viewpager);
            dotsLayout = (LinearLayout) bannerView.findViewById(R.id.a05_pager_viewgroup);
            titleView = (TextView) bannerView.findViewById(R.id.a05_pager_title);
        }
        return bannerView;
    }

    /**
     * Like createBannerView, it returns the cached header while the current view lives.
     */
    private View createFlowView() {
        if (flowView == null) {
            flowView = LayoutInflater.from(getActivity()).inflate(R.layout.flowlayout_vod, null);
        }
        return flowView;
    }

    /**
     * Rebuilds the tag buttons from flowList and does nothing when no tag header exists.
     * removeAllViews keeps a repeated fill from adding a second set. A tap opens the category list
     * with typeCode and typeName, plus the tapped tag's value and code. The "type" extra is empty
     * for 电影 and 电视剧, "zongyi" for 综艺, and omitted for other names.
     */
    private void fillFlowLayout() {
        if (flowView != null) {
            FlowLayout flowLayout = (FlowLayout) flowView.findViewById(R.id.flow_layout);
            flowLayout.removeAllViews();
            for (int i = 0; i < flowList.size(); i++) {
                View itemView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.flowlayout_vod_itemview, flowLayout, false);
                TextView tv = (TextView) itemView.findViewById(R.id.flow_text);
                tv.setText(flowList.get(i).getValue());
                // Captures the loop index so each click reads its own entry from flowList when
                // tapped.
                final int index = i;
                setItemWidth(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), V05_ZongyiActivity.class);
                        intent.putExtra("typeCode", typeCode);
                        intent.putExtra("typeName", typeName);
                        if (typeName.equals("电影") || typeName.equals("电视剧"))
                            intent.putExtra("type", "");
                        else if (typeName.equals("综艺"))
                            intent.putExtra("type", "zongyi");
                        intent.putExtra("value", flowList.get(index).getValue());
                        intent.putExtra("code", flowList.get(index).getCode());
                        startActivity(intent);
                    }
                });
                flowLayout.addView(itemView);
            }
        }
    }

    /**
     * Sizes a tag so four fit across the screen after a dp42 margin total, each dp24 tall. For
     * example, a 1080 px screen with dp42 = 126 px gives (1080 - 126) / 4 = 238 px, with the
     * remainder dropped by integer division.
     */
    private void setItemWidth(View view) {
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int width = (screenWidth - getResources().getDimensionPixelOffset(R.dimen.dp42)) / 4;
        view.setLayoutParams(new FrameLayout.LayoutParams(width, getResources().getDimensionPixelOffset(R.dimen.dp24)));
    }

    // PagerAdapter
    private final class BannerPagerAdapter extends PagerAdapter {

        /**
         * Number of distinct banner images, taken from row 0 of pageImages, so pageImages must be
         * built before this adapter is set on the pager.
         */
        public int getRealCount() {
            return pageImages[0].length;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageImages[position / getRealCount() % 2][position % getRealCount()]);
        }

        @Override
        public int getCount() {
            return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(pageImages[position / getRealCount() % 2][position % getRealCount()], 0);
                return pageImages[position / getRealCount() % 2][position % getRealCount()];
            } catch (Exception e) {
                ((ViewPager) container).removeView(pageImages[position / getRealCount() % 2][position % getRealCount()]);
                return instantiateItem(container, position);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    // 页面变化事件处理
    private final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) { // state的状态有三个，0表示空闲，1正在拖动，2正在自动滑动

            autoScroll = true;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { // 当前页面，及你点击滑动的页面；偏移的百分比；当前页面偏移的像素位置

            // True only when the page rests exactly on a position, so a tick during a drag or a
            // settle does nothing.
            autoScroll = positionOffset == 0;
        }

        @Override
        public void onPageSelected(int position) { // 当前页面的position

            autoScroll = true;
            // Reduces the virtual position to a banner index, for example 30004 % 3 = 1 with three
            // banners.
            selectDot(position % bannerAdapter.getRealCount());
        }
    }

    /**
     * Ignores indexes outside the real count, shows the matching banner's name as the title and
     * swaps the dots' states. From currentDot 0 to position 2, dot 2 becomes disabled (selected),
     * dot 0 enabled, and currentDot becomes 2. A repeated position leaves the dots unchanged.
     */
    private void selectDot(int position) {
        if (position < 0 || position > bannerAdapter.getRealCount() - 1) {
            return;
        }

        if (bannerList != null && bannerList.size() > position) {
            titleView.setText(bannerList.get(position).getClipName());
        }

        if (currentDot != position) {
            dots[position].setEnabled(false);

            dots[currentDot].setEnabled(true);

            currentDot = position;
        }
    }

    // 初始化广告位
    @SuppressLint("HandlerLeak")
    private void initBanner(final AdvViewPager pager) {
        // A rebuild first stops the old tick and lets the old adapter take its own pages out.
        if (autoScrollHandler != null)
            autoScrollHandler.removeMessages(1);
        pager.setAdapter(null);
        try {
            // Removes the old dots so initDots can add exactly one per new banner.
            dotsLayout.removeAllViews();
            pageImages = new ImageView[2][];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Both rows get one slot per banner item; an empty banner list gives two empty rows
            // and a real count of 0.
            pageImages[0] = new ImageView[bannerList.size()];
            pageImages[1] = new ImageView[bannerList.size()];
            // Builds the two rows from the same items: each image scales to fill its page, loads
            // the item's image URL, is tagged with that URL, and opens the item's detail on tap.
            for (int i = 0; i < pageImages.length; i++) {
                for (int j = 0; j < pageImages[i].length; j++) {
                    titleView.setText(bannerList.get(j).getClipName());
                    ImageView image = new ImageView(getActivity());
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.display(bannerList.get(j).getImageUrl(), image, ImageLoader.defaultOptions());
                    image.setTag(bannerList.get(j).getImageUrl());
                    // Captures the item index so each copy of an image opens the same item,
                    // whichever row it sits in.
                    final int index = j;
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            // vodId and channelId both take the item's asset id, and quality comes
                            // from the stored preference. Only banner taps set extra to "NULL";
                            // the list rows leave it unset.
                            info.vodId = bannerList.get(index).getAssetId();
                            info.updatePeriods = bannerList.get(index).getUpdatePeriods();
                            info.channelId = bannerList.get(index).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            info.extra = "NULL";
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                    pageImages[i][j] = image;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        bannerAdapter = new BannerPagerAdapter();
        pager.setAdapter(bannerAdapter);
        // Starts far from position 0 so the user can swipe back for a long way. With 3 banners,
        // the start is 30000, where 30000 % 3 = 0 and 10000 % 2 = 0, so row 0 image 0 shows first.
        // With one banner the pager has a single page, and ViewPager clamps the requested item to
        // that page.
        pager.setCurrentItem(bannerAdapter.getRealCount() * 10000);
        // Runs after the adapter is set because the dot count comes from getRealCount.
        initDots();
        // The listener is attached after the jump, so the jump does not call selectDot; initDots
        // has already selected dot 0, which matches the start position.
        pager.setOnPageChangeListener(new BannerPageChangeListener());

        // Handles message 1 by moving the pager one page forward when auto-advance is allowed and
        // there is more than one banner. It then always schedules the next tick 5000 ms later, so
        // the timer keeps running with a single banner until a rebuild or onDestroyView removes
        // message 1.
        autoScrollHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (autoScroll && bannerAdapter.getRealCount() > 1) {
                            int selectPagerIndex = pager.getCurrentItem();
                            pager.setCurrentItem(selectPagerIndex + 1);
                        }
                        autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
                        break;
                }
                super.dispatchMessage(msg);
            }
        };
        // First tick; each later tick is scheduled by the handler itself.
        autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
    }

    // 初始化底部指示点view
    private void initDots() {

        // One dot per distinct banner, so the indexes from selectDot match dots directly.
        dots = new ImageView[bannerAdapter.getRealCount()];

        for (int i = 0; i < bannerAdapter.getRealCount(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.dot);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Left padding of dp6 spaces the dots apart.
            imageView.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp6), 0, 0, 0);

            imageView.setClickable(true);
            // A single banner has nothing to step through, so its one dot is hidden.
            if (bannerAdapter.getRealCount() == 1) {
                imageView.setVisibility(View.GONE);
            }
            // 加入到容器中
            dotsLayout.addView(imageView);
            // 把每个小圆点也加入到数组中去
            dots[i] = imageView;
            // 默认为未选中状态
            dots[i].setEnabled(true);
            // Each dot is tagged with its own index.
            dots[i].setTag(i);
        }

        // 第一个点为选中状态
        currentDot = 0;
        // The first dot starts selected to match the pager's starting position; no banners, no
        // dots.
        if (dots.length > 0)
            dots[currentDot].setEnabled(false);

    }

    /**
     * Builds one row for recommendations plus one per section, so the list has a row even when no
     * sections are loaded. Row 0 uses recommendList and row n uses section n - 1.
     */
    private class DisportListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 returns the first recommendation and other rows return their section, matching
            // how getView picks data.
            return position == 0 ? recommendList.get(position) : classList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v02_disport_list_item, null);
                holder = new ViewHolder();
                holder.classText = (TextView) convertView.findViewById(R.id.v02_text_class);
                holder.text1 = (TextView) convertView.findViewById(R.id.v02_disport_text01);
                holder.text2 = (TextView) convertView.findViewById(R.id.v02_disport_text02);
                holder.text3 = (TextView) convertView.findViewById(R.id.v02_disport_text03);
                holder.text4 = (TextView) convertView.findViewById(R.id.v02_disport_text04);
                holder.text5 = (TextView) convertView.findViewById(R.id.v02_disport_text05);
                holder.text6 = (TextView) convertView.findViewById(R.id.v02_disport_text06);
                holder.text = (TextView) convertView.findViewById(R.id.v02_disport_text);
                holder.img1 = (ImageView) convertView.findViewById(R.id.v02_disport_img01);
                holder.img2 = (ImageView) convertView.findViewById(R.id.v02_disport_img02);
                holder.img3 = (ImageView) convertView.findViewById(R.id.v02_disport_img03);
                holder.img4 = (ImageView) convertView.findViewById(R.id.v02_disport_img04);
                holder.img5 = (ImageView) convertView.findViewById(R.id.v02_disport_img05);
                holder.img6 = (ImageView) convertView.findViewById(R.id.v02_disport_img06);
                holder.img = (ImageView) convertView.findViewById(R.id.v02_disport_img);
                holder.item1 = (RelativeLayout) convertView.findViewById(R.id.v02_disport_01);
                holder.item2 = (RelativeLayout) convertView.findViewById(R.id.v02_disport_02);
                holder.item3 = (RelativeLayout) convertView.findViewById(R.id.v02_disport_03);
                holder.item4 = (RelativeLayout) convertView.findViewById(R.id.v02_disport_04);
                holder.item5 = (RelativeLayout) convertView.findViewById(R.id.v02_disport_05);
                holder.item6 = (RelativeLayout) convertView.findViewById(R.id.v02_disport_06);
                holder.item = (RelativeLayout) convertView.findViewById(R.id.v02_disport);

                holder.linVis = (LinearLayout) convertView.findViewById(R.id.lin_vis);
                holder.moreRel = (RelativeLayout) convertView.findViewById(R.id.a05_live_more_rel);

                holder.horizontalText1 = (TextView) convertView.findViewById(R.id.horizontal_01);
                holder.horizontalText2 = (TextView) convertView.findViewById(R.id.horizontal_02);
                holder.horizontalText3 = (TextView) convertView.findViewById(R.id.horizontal_03);
                holder.horizontalText4 = (TextView) convertView.findViewById(R.id.horizontal_04);
                holder.horizontalText5 = (TextView) convertView.findViewById(R.id.horizontal_05);
                holder.horizontalText6 = (TextView) convertView.findViewById(R.id.horizontal_06);
                holder.horizontalText7 = (TextView) convertView.findViewById(R.id.horizontal_07);
                holder.horizontalText8 = (TextView) convertView.findViewById(R.id.horizontal_08);
                holder.horizontalText9 = (TextView) convertView.findViewById(R.id.horizontal_09);
                holder.horizontalText10 = (TextView) convertView.findViewById(R.id.horizontal_10);
                holder.horizontalText11 = (TextView) convertView.findViewById(R.id.horizontal_11);
                holder.horizontalText12 = (TextView) convertView.findViewById(R.id.horizontal_12);
                holder.horizontalText13 = (TextView) convertView.findViewById(R.id.horizontal_13);
                holder.horizontalText14 = (TextView) convertView.findViewById(R.id.horizontal_14);

                holder.relText1 = (TextView) convertView.findViewById(R.id.v02_rel_text01);
                holder.relText2 = (TextView) convertView.findViewById(R.id.v02_rel_text02);
                holder.relText3 = (TextView) convertView.findViewById(R.id.v02_rel_text03);
                holder.relText4 = (TextView) convertView.findViewById(R.id.v02_rel_text04);
                holder.relText5 = (TextView) convertView.findViewById(R.id.v02_rel_text05);
                holder.relText6 = (TextView) convertView.findViewById(R.id.v02_rel_text06);
                holder.relText7 = (TextView) convertView.findViewById(R.id.v02_rel_text07);

                holder.contMore = (TextView) convertView.findViewById(R.id.cont_more);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row 0 shows the six-slot group and hides the large slot and the contMore text. Slot
            // n shows item n - 1: its image into imgN, its name into textN, its story into
            // relText(n + 1) and its formatted play count into horizontalText(2n + 2). For
            // example, slot 3 fills img3, text3, relText4 and horizontalText8.
            if (position == 0) {
                holder.moreRel.setVisibility(View.VISIBLE);
                holder.item.setVisibility(View.GONE);
                holder.linVis.setVisibility(View.VISIBLE);
                holder.classText.setText("最新推荐");
                holder.contMore.setVisibility(View.GONE);
                // Slots beyond the item count are hidden, keeping their space, so a recycled row
                // shows nothing of the row it last showed.
                int count = recommendList.size();
                holder.item1.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.item2.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
                holder.item3.setVisibility(count > 2 ? View.VISIBLE : View.INVISIBLE);
                holder.item4.setVisibility(count > 3 ? View.VISIBLE : View.INVISIBLE);
                holder.item5.setVisibility(count > 4 ? View.VISIBLE : View.INVISIBLE);
                holder.item6.setVisibility(count > 5 ? View.VISIBLE : View.INVISIBLE);
                if (count > 0) {
                    ImageLoader.display(recommendList.get(0).getImageUrl(), holder.img1,
                            ImageLoader.defaultOptions());
                    holder.img1.setTag(recommendList.get(0).getImageUrl());
                    holder.text1.setText(recommendList.get(0).getClipName());
                    holder.relText2.setText(recommendList.get(0).getStory());
                    // The play count is inserted into the a05_string_09 resource by String.format;
                    // the same resource is used for every slot.
                    String result = String.format(getResources().getString(R.string.a05_string_09), recommendList.get(0).getPlayNum());
                    holder.horizontalText4.setText(result);

                    // The listener reads recommendList when tapped, not when bound, so after a
                    // refresh it opens whatever item is now at that index.
                    holder.item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = recommendList.get(0).getAssetId();
                            info.updatePeriods = recommendList.get(0).getUpdatePeriods();
                            info.channelId = recommendList.get(0).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 1) {
                    ImageLoader.display(recommendList.get(1).getImageUrl(), holder.img2,
                            ImageLoader.defaultOptions());
                    holder.img2.setTag(recommendList.get(1).getImageUrl());
                    holder.text2.setText(recommendList.get(1).getClipName());
                    holder.relText3.setText(recommendList.get(1).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), recommendList.get(1).getPlayNum());
                    holder.horizontalText6.setText(result);

                    holder.item2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = recommendList.get(1).getAssetId();
                            info.updatePeriods = recommendList.get(1).getUpdatePeriods();
                            info.channelId = recommendList.get(1).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 2) {
                    ImageLoader.display(recommendList.get(2).getImageUrl(), holder.img3,
                            ImageLoader.defaultOptions());
                    holder.img3.setTag(recommendList.get(2).getImageUrl());
                    holder.text3.setText(recommendList.get(2).getClipName());
                    holder.relText4.setText(recommendList.get(2).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), recommendList.get(2).getPlayNum());
                    holder.horizontalText8.setText(result);

                    holder.item3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = recommendList.get(2).getAssetId();
                            info.updatePeriods = recommendList.get(2).getUpdatePeriods();
                            info.channelId = recommendList.get(2).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 3) {
                    ImageLoader.display(recommendList.get(3).getImageUrl(), holder.img4,
                            ImageLoader.defaultOptions());
                    holder.img4.setTag(recommendList.get(3).getImageUrl());
                    holder.text4.setText(recommendList.get(3).getClipName());
                    holder.relText5.setText(recommendList.get(3).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), recommendList.get(3).getPlayNum());
                    holder.horizontalText10.setText(result);

                    holder.item4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = recommendList.get(3).getAssetId();
                            info.updatePeriods = recommendList.get(3).getUpdatePeriods();
                            info.channelId = recommendList.get(3).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 4) {
                    ImageLoader.display(recommendList.get(4).getImageUrl(), holder.img5,
                            ImageLoader.defaultOptions());
                    holder.img5.setTag(recommendList.get(4).getImageUrl());
                    holder.text5.setText(recommendList.get(4).getClipName());
                    holder.relText6.setText(recommendList.get(4).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), recommendList.get(4).getPlayNum());
                    holder.horizontalText12.setText(result);

                    holder.item5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = recommendList.get(4).getAssetId();
                            info.updatePeriods = recommendList.get(4).getUpdatePeriods();
                            info.channelId = recommendList.get(4).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 5) {
                    ImageLoader.display(recommendList.get(5).getImageUrl(), holder.img6,
                            ImageLoader.defaultOptions());
                    holder.img6.setTag(recommendList.get(5).getImageUrl());
                    holder.text6.setText(recommendList.get(5).getClipName());
                    holder.relText7.setText(recommendList.get(5).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), recommendList.get(5).getPlayNum());
                    holder.horizontalText14.setText(result);

                    holder.item6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = recommendList.get(5).getAssetId();
                            info.updatePeriods = recommendList.get(5).getUpdatePeriods();
                            info.channelId = recommendList.get(5).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // Row position 3 maps to classList index 2, since row 0 holds the recommendations.
                final int index = position - 1;
                // Section rows hide the six-slot group and show the large slot and the contMore
                // text instead.
                holder.moreRel.setVisibility(View.VISIBLE);
                holder.item.setVisibility(View.VISIBLE);
                holder.contMore.setVisibility(View.VISIBLE);
                holder.linVis.setVisibility(View.GONE);
                holder.classText.setText(classList.get(index).getText());
                // A section row shows at most five items: the first in the large slot and items 1
                // to 4 in slots 3 to 6. Slots beyond the item count are hidden, as in row 0.
                int count = classList.get(index).getRows().size();
                holder.item.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.item3.setVisibility(count > 1 ? View.VISIBLE : View.INVISIBLE);
                holder.item4.setVisibility(count > 2 ? View.VISIBLE : View.INVISIBLE);
                holder.item5.setVisibility(count > 3 ? View.VISIBLE : View.INVISIBLE);
                holder.item6.setVisibility(count > 4 ? View.VISIBLE : View.INVISIBLE);
                // The large slot takes the section's first item, writing its story into relText1
                // and its play count into horizontalText2.
                if (count > 0) {
                    ImageLoader.display(classList.get(index).getRows().get(0).getImageUrl(), holder.img, ImageLoader.defaultOptions());
                    holder.img.setTag(classList.get(index).getRows().get(0).getImageUrl());
                    holder.text.setText(classList.get(index).getRows().get(0).getClipName());
                    holder.relText1.setText(classList.get(index).getRows().get(0).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), classList.get(index).getRows().get(0).getPlayNum());
                    holder.horizontalText2.setText(result);

                    // Like the row 0 listeners, this reads classList at tap time through the
                    // captured section index.
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = classList.get(index).getRows().get(0).getAssetId();
                            info.updatePeriods = classList.get(index).getRows().get(0).getUpdatePeriods();
                            info.channelId = classList.get(index).getRows().get(0).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                // Items 1 to 4 reuse slots 3 to 6 and the same text views that row 0 fills there,
                // so a view recycled from row 0 is fully overwritten in those slots.
                if (count > 1) {
                    ImageLoader.display(classList.get(index).getRows().get(1).getImageUrl(), holder.img3,
                            ImageLoader.defaultOptions());
                    holder.img3.setTag(classList.get(index).getRows().get(1).getImageUrl());
                    holder.text3.setText(classList.get(index).getRows().get(1).getClipName());
                    holder.relText4.setText(classList.get(index).getRows().get(1).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), classList.get(index).getRows().get(1).getPlayNum());
                    holder.horizontalText8.setText(result);

                    holder.item3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = classList.get(index).getRows().get(1).getAssetId();
                            info.updatePeriods = classList.get(index).getRows().get(1).getUpdatePeriods();
                            info.channelId = classList.get(index).getRows().get(1).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 2) {
                    ImageLoader.display(classList.get(index).getRows().get(2).getImageUrl(), holder.img4,
                            ImageLoader.defaultOptions());
                    holder.img4.setTag(classList.get(index).getRows().get(2).getImageUrl());
                    holder.text4.setText(classList.get(index).getRows().get(2).getClipName());
                    holder.relText5.setText(classList.get(index).getRows().get(2).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), classList.get(index).getRows().get(2).getPlayNum());
                    holder.horizontalText10.setText(result);

                    holder.item4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = classList.get(index).getRows().get(2).getAssetId();
                            info.updatePeriods = classList.get(index).getRows().get(2).getUpdatePeriods();
                            info.channelId = classList.get(index).getRows().get(2).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 3) {
                    ImageLoader.display(classList.get(index).getRows().get(3).getImageUrl(), holder.img5,
                            ImageLoader.defaultOptions());
                    holder.img5.setTag(classList.get(index).getRows().get(3).getImageUrl());
                    holder.text5.setText(classList.get(index).getRows().get(3).getClipName());
                    holder.relText6.setText(classList.get(index).getRows().get(3).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), classList.get(index).getRows().get(3).getPlayNum());
                    holder.horizontalText12.setText(result);

                    holder.item5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = classList.get(index).getRows().get(3).getAssetId();
                            info.updatePeriods = classList.get(index).getRows().get(3).getUpdatePeriods();
                            info.channelId = classList.get(index).getRows().get(3).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }
                if (count > 4) {
                    ImageLoader.display(classList.get(index).getRows().get(4).getImageUrl(), holder.img6,
                            ImageLoader.defaultOptions());
                    holder.img6.setTag(classList.get(index).getRows().get(4).getImageUrl());
                    holder.text6.setText(classList.get(index).getRows().get(4).getClipName());
                    holder.relText7.setText(classList.get(index).getRows().get(4).getStory());
                    String result = String.format(getResources().getString(R.string.a05_string_09), classList.get(index).getRows().get(4).getPlayNum());
                    holder.horizontalText14.setText(result);

                    holder.item6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.vodId = classList.get(index).getRows().get(4).getAssetId();
                            info.updatePeriods = classList.get(index).getRows().get(4).getUpdatePeriods();
                            info.channelId = classList.get(index).getRows().get(4).getAssetId();
                            info.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", info);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                }

                // Opens the category list with the same typeCode, typeName and "type" rule as a
                // tag tap, but without a tag value or code.
                holder.moreRel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), V05_ZongyiActivity.class);
                        intent.putExtra("typeCode", typeCode);
                        intent.putExtra("typeName", typeName);
                        if (typeName.equals("电影") || typeName.equals("电视剧"))
                            intent.putExtra("type", "");
                        else if (typeName.equals("综艺"))
                            intent.putExtra("type", "zongyi");
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the row's views found once at inflation; getView fills them from either
         * recommendList or a section, depending on the row.
         */
        private class ViewHolder {
            private RelativeLayout moreRel;
            private TextView horizontalText1;
            private TextView horizontalText2;
            private TextView horizontalText3;
            private TextView horizontalText4;
            private TextView horizontalText5;
            private TextView horizontalText6;
            private TextView horizontalText7;
            private TextView horizontalText8;
            private TextView horizontalText9;
            private TextView horizontalText10;
            private TextView horizontalText11;
            private TextView horizontalText12;
            private TextView horizontalText13;
            private TextView horizontalText14;
            private TextView relText1;
            private TextView relText2;
            private TextView relText3;
            private TextView relText4;
            private TextView relText5;
            private TextView relText6;
            private TextView relText7;
            private TextView contMore;
            private TextView classText;
            private TextView text1;
            private TextView text2;
            private TextView text3;
            private TextView text4;
            private TextView text5;
            private TextView text6;
            private TextView text;
            private ImageView img1;
            private ImageView img2;
            private ImageView img3;
            private ImageView img4;
            private ImageView img5;
            private ImageView img6;
            private ImageView img;
            private RelativeLayout item1;
            private RelativeLayout item2;
            private RelativeLayout item3;
            private RelativeLayout item4;
            private RelativeLayout item5;
            private RelativeLayout item6;
            private RelativeLayout item;
            private LinearLayout linVis;
        }
    }
}
