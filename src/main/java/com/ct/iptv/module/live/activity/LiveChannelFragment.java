/*
 * Shows a paged list of live channels in a fragment, loaded lazily once the fragment has a view
 * and is visible. The "Type" argument picks the server call (channels by type, a search, or the
 * user's collected channels), and requestCallback turns each response into channelList rows drawn
 * by ChannelAdapter. Request type 1 loads or reloads the first page and type 2 appends the next
 * one, with pageNo shared between doRequest and onSuccess. When typeCode is "hot", the first five
 * channels of each first-page response instead feed a looping banner header with dots, a title and
 * a 5000 ms auto-scroll. Tapping a banner page or a row opens the channel's detail screen, and a
 * row's like button toggles its collected state on the server.
 */
package com.ct.iptv.module.live.activity;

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
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelFragment extends BaseFragment {

    private ChannelAdapter channelAdapter;

    /**
     * Rows drawn by ChannelAdapter; a first-page response replaces them and a load-more response
     * appends to them.
     */
    private List<MediaInfo> channelList;

    /**
     * Up to five channels shown in the banner; filled only for "live" lists whose typeCode is
     * "hot".
     */
    private List<MediaInfo> hotList;
    private View rootView = null;

    private XListView listView;

    /**
     * Set in onCreateView and cleared by loadData, so initList runs once per created view and only
     * while the fragment is visible.
     */
    private boolean initPending = false;

    /**
     * Indexed [row][channel]: with n banner channels, pager position p maps to row p / n % 2 and
     * channel p % n.
     */
    private ImageView[][] bannerViews;

    private BannerAdapter bannerAdapter;

    private AdvViewPager bannerPager;

    private LinearLayout dotLayout;

    /**
     * One dot per banner channel; the dot at dotIndex is the disabled one, and that state marks
     * the current page.
     */
    private ImageView[] dotViews;

    private int dotIndex;

    private TextView titleView;

    /**
     * Channel category sent to the server; "hot" also adds the banner header and the viewer count
     * on each row.
     */
    private String typeCode;

    /**
     * Picks the server call: "live", "search" or "like"; any other value makes doRequest return
     * null.
     */
    private String type;

    private String searchText;

    private Handler autoScrollHandler;

    /**
     * Cleared while a page sits part-way through a swipe, so an auto-scroll tick then leaves the
     * pager where it is.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Set by pull-to-refresh so that onStart skips the loading overlay for that request.
     */
    private boolean isRefreshing = false;

    /**
     * Page to request next; refresh resets it to 1 and each full page received moves it on by one.
     */
    private int pageNo = 1;

    /**
     * A response with fewer items than this counts as the last page and turns load-more off.
     */
    private int pageSize = 10;

    private View headerView;

    /**
     * Out-of-range indexes are ignored. Example: with dotIndex 0 and index 2, the title shows
     * channel 2, dot 2 is disabled, dot 0 is re-enabled and dotIndex becomes 2.
     */
    private void selectDot(int index) {
        if (index < 0 || index > (bannerAdapter.getRealCount() - 1)) {
            return;
        }

        if (hotList != null && hotList.size() > index) {
            titleView.setText(hotList.get(index).getChannelName());
        }

        if (dotIndex != index) {
            dotViews[index].setEnabled(false);
            dotViews[dotIndex].setEnabled(true);
            dotIndex = index;
        }
    }

    /**
     * Builds two ImageViews per banner channel, installs a new BannerAdapter, starts the pager far
     * from position 0 and schedules auto-scroll. Needs createHeaderView to have set dotLayout and
     * titleView, and hotList to be filled.
     */
    @SuppressLint("HandlerLeak")
    private void setupBanner(final AdvViewPager pager) {

        try {
            dotLayout.removeAllViews();
            // Two rows of views so that neighbouring pages never share the same view
            bannerViews = new ImageView[2][];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            bannerViews[0] = new ImageView[hotList.size()];
            bannerViews[1] = new ImageView[hotList.size()];
            for (int i = 0; i < bannerViews.length; i++) {
                for (int j = 0; j < bannerViews[i].length; j++) {

                    if (i == 0) {
                        titleView.setText(hotList.get(j).getChannelName());
                    }

                    ImageView bannerView = new ImageView(getActivity());
                    bannerView.setLayoutParams(params);
                    bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.display(hotList.get(j).getPhotoPath(), bannerView,
                            ImageLoader.defaultOptions());
                    bannerView.setTag(hotList.get(j).getPhotoPath());
                    // Captured per channel so that a tap on either row's copy opens the channel
                    // that view shows.
                    final int index = j;
                    bannerView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    VideoDetail1Activity.class);
                            ChannelInfo info = new ChannelInfo();
                            info.channelCode = hotList.get(index).getChannelCode();
                            info.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            info.type = "NULL";

                            // Only banner taps pass "search" as the origin; row taps in
                            // ChannelAdapter never set it.
                            if (type.equals("search"))
                                info.from = "search";

                            intent.putExtra("ChannelInfo", info);
                            startActivity(intent);
                        }
                    });
                    bannerViews[i][j] = bannerView;
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        bannerAdapter = new BannerAdapter();
        pager.setAdapter(bannerAdapter);
        // Starting at n * 10000 lands on channel 0 in row 0 with room to swipe backwards: n = 5
        // gives 50000, 50000 % 5 = 0 and 50000 / 5 % 2 = 0. With one channel getCount is 1, and
        // ViewPager clamps the request to position 0.
        pager.setCurrentItem(bannerAdapter.getRealCount() * 10000);
        // Dots are built after bannerAdapter exists because initDots reads its real count.
        initDots();
        pager.setOnPageChangeListener(new BannerPageListener());

        // Each message 1 advances one page when allowed and always reschedules itself, so the
        // single send below keeps a 5000 ms tick going until its messages are removed.
        autoScrollHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (autoScrollEnabled && bannerAdapter.getRealCount() > 1) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }

                        autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
                        break;
                    default:
                        break;
                }
                super.dispatchMessage(msg);
            }
        };
        autoScrollHandler.sendEmptyMessageDelayed(1, 5000);

    }

    private final class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            autoScrollEnabled = true;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset is 0 only when a page sits exactly in place, so any partial scroll
            // holds off the next tick.
            autoScrollEnabled = (positionOffset == 0);
        }

        @Override
        public void onPageSelected(int position) {
            autoScrollEnabled = true;
            // Positions run far past the channel count, so the modulo maps them back; position
            // 50007 with 5 channels selects dot 2.
            selectDot(position % bannerAdapter.getRealCount());
        }
    }

    /**
     * Makes the banner a near-endless strip by mapping very large positions onto the two rows of
     * bannerViews.
     */
    private final class BannerAdapter extends PagerAdapter {

        public int getRealCount() {
            return bannerViews[0].length;
        }

        @Override
        public void destroyItem(View container, int index, Object object) {
            ((ViewPager) container).removeView(bannerViews[(index / getRealCount() % 2)][(index % getRealCount())]);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the banner loop either way; with zero or one channel the
            // pager holds that many pages and never loops.
            return (getRealCount() > 1) ? Integer.MAX_VALUE : getRealCount();
        }

        @Override
        public Object instantiateItem(View container, int index) {
            try {
                ((ViewPager) container).addView(bannerViews[(index / getRealCount() % 2)][(index % getRealCount())], 0);
                return bannerViews[(index / getRealCount() % 2)][(index % getRealCount())];
            } catch (Exception e) {
                ((ViewPager) container).removeView(bannerViews[(index / getRealCount() % 2)][(index % getRealCount())]);
                return instantiateItem(container, index);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the view itself, so a page's key and its view are compared
            // by identity.
            return view == object;
        }
    }

    /**
     * Creates the lists and adapter, wires pull-to-refresh, load-more and scroll-to-bottom, then
     * sends the first page request. The list stays hidden until the first response, success or
     * failure, makes it visible.
     */
    private void initList() {

        channelList = new ArrayList<MediaInfo>();
        hotList = new ArrayList<MediaInfo>();
        listView = (XListView) rootView.findViewById(R.id.l02_listview);
        // The header goes in before setAdapter, which older ListView versions require; only "hot"
        // lists get the banner.
        if (typeCode.equals("hot"))
            listView.addHeaderView(createHeaderView());
        channelAdapter = new ChannelAdapter();
        listView.setAdapter(channelAdapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                isRefreshing = true;
                pageNo = 1;
                // Resetting pageNo before the type-1 request makes doRequest ask for page 1 again,
                // and onSuccess then replaces the rows.
                requestHelper.start(1, requestCallback);
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the pageNo that the last full page advanced.
                requestHelper.start(2, requestCallback);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more stays enabled only while the last response filled a whole page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getPullLoadEnable()) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        listView.startLoadMore();
                    }
                }
            }
        });
        listView.setVisibility(View.GONE);
        pageNo = 1;
        requestHelper.start(1, requestCallback);

    }

    @SuppressLint({
            "InflateParams", "HandlerLeak"
    })
    private View createHeaderView() {
        if (this.headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.a05_pager_viewpager, null);
            bannerPager = (AdvViewPager) headerView.findViewById(R.id.a05_pager_viewpager);
            dotLayout = (LinearLayout) headerView.findViewById(R.id.a05_pager_viewgroup);
            titleView = (TextView) headerView.findViewById(R.id.a05_pager_title);
        }

        return headerView;
    }

    /**
     * Fills dotLayout with one dot per banner channel, each tagged with its index, all enabled
     * except dot 0, which marks the first page.
     */
    private void initDots() {
        dotViews = new ImageView[bannerAdapter.getRealCount()];
        for (int i = 0; i < bannerAdapter.getRealCount(); i++) {
            ImageView dotItem = new ImageView(getActivity());
            dotItem.setImageResource(R.drawable.dot);
            dotItem.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dotItem.setLayoutParams(layoutParams);
            dotItem.setPadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp4), 0, 0, 0);
            dotItem.setClickable(true);
            // A lone channel needs no position marker, so its dot is hidden.
            if (bannerAdapter.getRealCount() == 1) {
                dotItem.setVisibility(View.GONE);
            }
            dotLayout.addView(dotItem);
            dotViews[i] = dotItem;
            dotViews[i].setEnabled(true);
            dotViews[i].setTag(Integer.valueOf(i));
        }
        dotIndex = 0;
        // With no banner channels the array is empty and no dot is marked.
        if (dotViews.length > 0) {
            dotViews[dotIndex].setEnabled(false);
        }
    }

    @Override
    protected void loadData() {
        if (visible && initPending) {
            initPending = false;
            initList();
        }

    }

    @Override
    public void onDestroyView() {
        // The banner's auto-scroll ticks end with the view they scroll.
        if (autoScrollHandler != null)
            autoScrollHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.l02_live_fragment, container, false);
        initPending = true;
        typeCode = getArguments().getString("typeCode", "");
        type = getArguments().getString("Type", "live");
        searchText = getArguments().getString("Text", "");
        loadData();
        return rootView;
    }


    /**
     * Shared by the list's type-1 and type-2 requests; both send the same call, and pageNo decides
     * which page comes back.
     */
    private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {
        @Override
        public Message doRequest() {

            if (type.equals("live")) {
                switch (requestHelper.getRequestType()) {
                    case 1:
                    case 2:
                        return new ServerApi().getChannelsByType(getActivity(),
                                AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), typeCode, pageNo, pageSize);

                    default:
                        return null;
                }
            } else if (type.equals("search")) {
                switch (requestHelper.getRequestType()) {
                    case 1:
                    case 2:
                        return new ServerApi().searchMultiple(getActivity(),
                                AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), searchText, typeCode, pageNo, pageSize, "live");
                    default:
                        return null;
                }
            } else if (type.equals("like")) {
                switch (requestHelper.getRequestType()) {
                    case 1:
                    case 2:
                        return new ServerApi().getCollects(getActivity(),
                                AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), "channel", pageNo, pageSize);
                    default:
                        return null;
                }
            }
            return null;
        }

        @Override
        public void onStart() {
            // Only the first-page request shows the loading overlay, and not when pull-to-refresh
            // started it.
            if (requestHelper.getRequestType() == 1 && !isRefreshing)
                showUploading(rootView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Message message) {

            listView.setVisibility(View.VISIBLE);
            listView.stopLoading();
            if (((List<MediaInfo>) message.obj).size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                pageNo++;
                listView.setPullLoadEnable(true);
            }

            if (type.equals("live")) {
                switch (requestHelper.getRequestType()) {
                    case 1:
                        channelList.clear();
                        if (typeCode.equals("hot")) {
                            hotList.clear();
                            List<MediaInfo> list = (List<MediaInfo>) message.obj;
                            int length = list.size();
                            // The first five hot channels feed the banner, the rest the list
                            for (int i = 0; i < length; i++) {
                                if (i < 5) {
                                    hotList.add(list.get(i));
                                } else {
                                    channelList.add(list.get(i));
                                }
                            }
                            // Every hot response builds the banner again, so its images, clicks
                            // and titles all follow the new hotList. The old banner's ticks and
                            // pages go first.
                            if (bannerAdapter != null) {
                                autoScrollHandler.removeMessages(1);
                                bannerPager.setAdapter(null);
                            }
                            setupBanner(bannerPager);
                        } else
                            channelList.addAll((List<MediaInfo>) message.obj);

                        channelAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        channelList.addAll((List<MediaInfo>) message.obj);
                        channelAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            } else if (type.equals("search") || type.equals("like")) {
                switch (requestHelper.getRequestType()) {
                    case 1:
                        channelList.clear();
                        channelList.addAll((List<MediaInfo>) message.obj);
                        channelAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        channelList.addAll((List<MediaInfo>) message.obj);
                        channelAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }

        }

        @Override
        public void onFailure(Message message) {
            // The list is shown and its indicators stopped, so the user can pull to try again.
            listView.setVisibility(View.VISIBLE);
            listView.stopLoading();
        }

        @Override
        public void onFinish() {
            // Only first-page requests call showSucceed, matching onStart.
            if (requestHelper.getRequestType() == 1) {
                showSucceed(rootView);
            }
        }
    };

    /**
     * Draws channelList rows and handles each row's open and like taps. It reads channelList
     * directly, so notifyDataSetChanged must follow any change to that list.
     */
    private class ChannelAdapter extends BaseAdapter {

        /**
         * Set by a like tap just before its request starts and read inside doRequest: "remove"
         * when the channel's collectState is "1", otherwise "add".
         */
        private String pendingAction;

        public MediaInfo getItemAt(int index) {
            return channelList.get(index);
        }

        public ChannelAdapter() {

        }

        @Override
        public int getCount() {

            return channelList.size();
        }

        @Override
        public Object getItem(int position) {

            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ChannelViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.l_live_fragment_item, null);
                holder = new ChannelViewHolder();
                holder.head1Text = (TextView) convertView
                        .findViewById(R.id.live_head_text1);
                holder.head2Text = (TextView) convertView
                        .findViewById(R.id.live_head_text2);
                holder.head3Text = (TextView) convertView
                        .findViewById(R.id.live_head_text3);
                holder.head4Text = (TextView) convertView
                        .findViewById(R.id.live_head_text4);
                holder.likeText = (TextView) convertView.findViewById(R.id.live_like_text);
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.live_head_img);
                holder.headImage1 = (ImageView) convertView
                        .findViewById(R.id.live_head_img1);
                holder.moreImage = (ImageView) convertView
                        .findViewById(R.id.live_head_more);
                holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.live_lin);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.live_rel);
                holder.likeLayout = (FrameLayout) convertView.findViewById(R.id.live_like);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }

            // Hot lists show the current viewer count and use a smaller time text; other lists
            // hide the count.
            if (typeCode.equals("hot")) {
                holder.head3Text.setTextSize(10);
                holder.head4Text.setText(String.format(getResources().getString(R.string.a05_string_08), getItemAt(position).getNowPeopleNum()));
                holder.head4Text.setVisibility(View.VISIBLE);
            } else {
                holder.head3Text.setTextSize(12);
                holder.head4Text.setVisibility(View.GONE);
            }

            ImageLoader.display(getItemAt(position).getPhotoPath(),
                    holder.headImage, ImageLoader.defaultOptions());
            holder.headImage.setTag(getItemAt(position).getPhotoPath());

            ImageLoader.display(getItemAt(position).getLogoPath169(),
                    holder.headImage1, ImageLoader.defaultOptions());
            holder.headImage1.setTag(getItemAt(position).getLogoPath169());
            holder.head1Text.setText(getItemAt(position).getChannelName());
            holder.head2Text.setText(getItemAt(position).getProgramName());
            String startTime = DateUtil.formatTime(getItemAt(position).getStartTime());
            String endTime = DateUtil.formatTime(getItemAt(position).getEndTime());
            // Shown as start~end, each time formatted by DateUtil.formatTime.
            holder.head3Text.setText(startTime + "~" + endTime);
            if (getItemAt(position).isSelected()) {
                holder.tagLayout.setVisibility(View.GONE);
                // collectState "1" picks a03_string_14; any other value picks a03_string_09.
                if (getItemAt(position).getCollectState().equals("1"))
                    holder.likeText.setText(getString(R.string.a03_string_14));
                else
                    holder.likeText.setText(getString(R.string.a03_string_09));
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so a recycled row opens the channel at its
            // current position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            VideoDetail1Activity.class);
                    ChannelInfo info = new ChannelInfo();
                    info.channelCode = getItemAt(position).getChannelCode();
                    info.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                    info.type = "NULL";
                    intent.putExtra("ChannelInfo", info);
                    startActivity(intent);
                }
            });
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemAt(position).getCollectState().equals("1"))
                        pendingAction = "remove";
                    else
                        pendingAction = "add";

                    // Only users whose type is "1" can collect; other users are sent to the login
                    // screen.
                    if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                        // The like request runs as a type-1 request with its own callback, so
                        // requestCallback's list handling is not involved.
                        requestHelper.start(1, new TimeoutRequest.RequestCallback() {
                            @Override
                            public Message doRequest() {
                                return new ServerApi().collect(getActivity(),
                                        AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(),
                                        pendingAction,
                                        getItemAt(position).getChannelCode(),
                                        "channel");
                            }

                            @Override
                            public void onSuccess(Message message) {
                                if (getItemAt(position).getCollectState().equals("1"))
                                    getItemAt(position).setCollectState("0");
                                else
                                    getItemAt(position).setCollectState("1");
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Message message) {

                            }
                        });
                    } else {
                        startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds a row's child views so findViewById runs once per inflated row.
         */
        private class ChannelViewHolder {
            private TextView head1Text;
            private TextView head2Text;
            private TextView head3Text;
            private TextView head4Text;
            private TextView likeText;
            private ImageView headImage;
            private ImageView headImage1;
            private ImageView moreImage;
            private LinearLayout tagLayout;
            private RelativeLayout itemLayout;
            private FrameLayout likeLayout;
        }
    }

}
