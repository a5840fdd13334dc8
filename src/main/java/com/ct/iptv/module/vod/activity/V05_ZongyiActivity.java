/*
 * Shows one video category as a list that can be filtered and paged, and opens a detail screen for
 * the video that is tapped. onCreate reads the category from the intent extras and sends request
 * type 1 for the filter conditions. When they arrive, a list header is built with one row of radio
 * buttons per filter group. Checking a button rebuilds filterParam and sends request type 2 for
 * page one. Results fill videoList, and ZongyiAdapter draws it as one video per row or three per
 * row. The request callback and the header listeners share pageIndex, filterParam, selectedFilters
 * and videoList, so a request always uses whatever filter was picked last.
 */
package com.ct.iptv.module.vod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.vod.model.FilterGroup;
import com.ct.iptv.module.vod.model.VideoItem;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V05_ZongyiActivity extends BaseActivity {
    /**
     * typeCode selects the category on the server, type picks the row layout ("zongyi" or the
     * three-per-row grid), typeName is the title, and initialFilter is a filter value to
     * preselect. All four default to "" when an extra is absent.
     */
    private String typeCode, type, typeName, initialFilter;
    /**
     * One-based page number sent with each video request. It is reset to 1 before a type 2 request
     * and raised before a type 3 request.
     */
    private int pageIndex = 1;
    /**
     * Set once a filter value other than "全部" has been chosen. onScroll uses it to decide whether
     * the sticky summary of chosen filters is worth showing.
     */
    private boolean hasSelectedFilter = false;
    /**
     * Condition string in the form "group:value;" repeated for each group. An empty string is sent
     * as "default".
     */
    private String filterParam = "";
    private XListView listView;
    private List<FilterGroup> filterGroups;
    private List<VideoItem> videoList;
    /**
     * Maps a filter group's index in filterGroups to the value text checked in that group.
     */
    private Map<Integer, String> selectedFilters;
    /**
     * Bar at the top of the screen that repeats the chosen filter values once the header rows have
     * scrolled away. Tapping it scrolls back to the top.
     */
    private LinearLayout stickyHeader;

    private ZongyiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v05_zongyiactivity);

        filterGroups = new ArrayList<>();
        selectedFilters = new HashMap<>();
        videoList = new ArrayList<>();
        // getExtras() is used without a null check, so this screen must be started with an extras
        // bundle.
        typeCode = getIntent().getExtras().getString("typeCode", "");
        type = getIntent().getExtras().getString("type", "");
        typeName = getIntent().getExtras().getString("typeName", "");
        initialFilter = getIntent().getExtras().getString("value", "");
        showTitle(typeName, R.color.white);
        setBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        stickyHeader = (LinearLayout) findViewById(R.id.invis);
        listView = (XListView) findViewById(R.id.lv);
        stickyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        // Only the filter conditions are requested here. The first video page follows once the
        // filter header has been built.
        requestHelper.start(1, dataCallback);

        setPadding(findViewById(R.id.id_title));
    }

    @Override
    protected void onDestroy() {
        // Stops the request helper before the activity is torn down, so a late callback is less
        // likely to touch views that are gone.
        requestHelper.stop();
        super.onDestroy();
    }

    // Request type 1 loads the filter conditions, 2 the first page of videos, 3 the next page.
    private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {
        @Override
        public void onFailure(Message response) {
            listView.stopLoading();
            // Only the filter request shows the full-page loading state (see onStart), so only it
            // has to clear that state on failure. A failed next page is asked for again next time.
            if (requestHelper.getRequestType() == 1) {
                showSucceed();
            } else if (requestHelper.getRequestType() == 3) {
                pageIndex = pageIndex - 1;
            }
        }

        @Override
        public Message doRequest() {
            Message msg = null;
            switch (requestHelper.getRequestType()) {
                case 1:
                    // Loads the filter groups for typeCode, using the user code of the signed-in
                    // user.
                    msg = new ServerApi().getConditions(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), typeCode, "");
                    break;
                case 2:
                    if (filterParam.equals(""))
                        filterParam = "default";
                    // Asks for page pageIndex, with 9 videos per page, under the current
                    // filterParam.
                    msg = new ServerApi().getVodsByCondition(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), typeCode, filterParam, pageIndex, 9);
                    break;
                case 3:
                    if (filterParam.equals(""))
                        filterParam = "default";
                    // The page number advances before the request is sent, and onFailure takes it
                    // back. onRefresh and a filter change reset it to 1 for a type 2 request.
                    pageIndex = pageIndex + 1;
                    msg = new ServerApi().getVodsByCondition(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), typeCode, filterParam, pageIndex, 9);
                    break;
            }
            return msg;
        }

        @Override
        public void onStart() {
            // Only the filter request shows the full-page loading state. List requests rely on the
            // list's own loading indicator, which onFailure and onSuccess stop.
            if (requestHelper.getRequestType() == 1)
                showUploading();
        }

        @Override
        public void onSuccess(Message msg) {

            switch (requestHelper.getRequestType()) {
                case 1:
                    showSucceed();
                    filterGroups.clear();
                    // msg.obj is cast without a check, so the server API must return a List of
                    // FilterGroup for request type 1.
                    filterGroups.addAll((List<FilterGroup>) msg.obj);
                    if (filterGroups.size() > 0)
                        setupFilterHeader();
                    break;
                case 2:
                    listView.stopLoading();
                    // Type 2 replaces the list and type 3 appends to it. The adapter is created
                    // on the first non-empty list and notified of every later one.
                    videoList.clear();
                    videoList.addAll((List<VideoItem>) msg.obj);
                    // An empty first result does not create the adapter. The check on adapter !=
                    // null still lets an empty result clear a list that is already showing.
                    if (videoList.size() > 0 || adapter != null)
                        setupListView();
                    break;
                case 3:
                    listView.stopLoading();
                    videoList.addAll((List<VideoItem>) msg.obj);
                    // An empty next page still triggers a redraw whenever earlier items exist.
                    if (videoList.size() > 0)
                        setupListView();
                    break;
            }
        }
    };

    /**
     * Inflates a header holding one horizontal radio row per filter group and adds it above the
     * list. Each row's listener turns the current selections into filterParam, redraws the sticky
     * summary and reloads page one. Checking each row's starting button drives the first video
     * request, so this method must run only after filterGroups is filled.
     */
    private void setupFilterHeader() {

        View headerlayout = View.inflate(activity, R.layout.stick_header, null);
        final LinearLayout transLayoutStickyHeader = (LinearLayout) headerlayout.findViewById(R.id.stick_head);
        LayoutInflater buttonInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        transLayoutStickyHeader.removeAllViews();

        if (filterGroups.size() > 0) {
            int size=filterGroups.size();
            for (int i=0; i<size; i++){
                final int groupIndex = i;
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View subView = inflater.inflate(R.layout.v05_hscrollview, null);
                RadioGroup rgroup = (RadioGroup) subView.findViewById(R.id.head_rgrop);
                for (int j = 0; j < filterGroups.get(i).getValues().size(); j++) {
                    RadioButton radioBtn = (RadioButton) buttonInflater.inflate(R.layout.v05_radiobtn_item, null);
                    // Each button's id is its index in the group's values, so checkedId in the
                    // listener can index getValues() directly.
                    radioBtn.setId(j);
                    radioBtn.setText(filterGroups.get(i).getValues().get(j));
                    // Buttons have a fixed size of dp48 by dp24, so long values are laid out
                    // within that box.
                    LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp48), activity.getResources().getDimensionPixelSize(R.dimen.dp24));
                    rlp.setMargins(2, 0, 2, 0);
                    radioBtn.setLayoutParams(rlp);
                    rgroup.addView(radioBtn);
                }

                rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Records the new value for this group. Because groups are checked in
                        // order while the header is built, the keys stay 0, 1, 2 and so on, which
                        // the loop below relies on.
                        selectedFilters.put(groupIndex, filterGroups.get(groupIndex).getValues().get(checkedId));
                        // Grows the checked button to 110% around its centre over 500 ms.
                        // setFillAfter keeps it enlarged after the animation ends.
                        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(500);
                        anim.setFillAfter(true);

                        // Clears the animation on every other button so that only the checked one
                        // stays enlarged.
                        for (int k = 0; k < group.getChildCount(); k++) {
                            RadioButton rdbtn = (RadioButton) group.getChildAt(k);
                            if (rdbtn.isChecked()) {
                                rdbtn.startAnimation(anim);
                            } else {
                                rdbtn.clearAnimation();
                            }
                        }
                        stickyHeader.removeAllViews();
                        // filterParam is rebuilt from scratch each time, which means every group's
                        // selection is read again, not just the one that changed.
                        filterParam = "";
                        // Walks groups by index up to the number recorded so far, so during the
                        // initial build only groups already created are included. For example,
                        // with "类型" set to "喜剧" and "地区" set to "全部", filterParam becomes "类型:喜剧;"
                        // and the sticky bar shows one label.
                        for (int k = 0; k < selectedFilters.size(); k++) {
                            // "全部" is treated as no restriction. It is left out of both
                            // filterParam and the sticky labels.
                            if (!selectedFilters.get(k).equals("全部")) {
                                filterParam += filterGroups.get(k).getText() + ":" + selectedFilters.get(k) + ";";
                                hasSelectedFilter = true;

                                LayoutInflater labelInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View labelView = labelInflater.inflate(R.layout.v05_textview, null);
                                TextView tv = (TextView) labelView.findViewById(R.id.v05_text);
                                tv.setText(selectedFilters.get(k));
                                LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.dp48), activity.getResources().getDimensionPixelSize(R.dimen.dp24));
                                rlp.setMargins(5, 0, 5, 0);
                                tv.setLayoutParams(rlp);
                                stickyHeader.addView(labelView);
                            }
                        }
                        // A new filter starts again from its first page.
                        pageIndex = 1;
                        requestHelper.start(2, dataCallback);
                    }
                });
                // The listener is attached before this initial check, so checking a button here
                // runs it. That records the selection and requests page one for each group as it
                // is built. This is the only place the first video page is requested after
                // start-up. A group that contains the intent's "value" starts on that value;
                // otherwise it starts on its first button. Only one button is checked, so no
                // unfiltered request races the one for the value.
                if (!initialFilter.equals("") && filterGroups.get(i).getValues().contains(initialFilter)) {
                    ((RadioButton) rgroup.getChildAt(filterGroups.get(i).getValues().indexOf(initialFilter))).setChecked(true);
                } else {
                    ((RadioButton) rgroup.getChildAt(0)).setChecked(true);
                }

                transLayoutStickyHeader.addView(subView);
            }
        }

            // The header is added to the list as its first rows, so it scrolls away with the
            // content. The separate stickyHeader then stands in for it.
            listView.addHeaderView(headerlayout);
    }

    /**
     * The first call creates the adapter and wires up paging and scrolling. Later calls only
     * notify the adapter, because the adapter reads videoList directly.
     */
    private void setupListView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ZongyiAdapter();
            listView.setAdapter(adapter);

            //set the listview footer
            listView.setPullLoadEnable(true);
            //set listener for listview
            listView.setXListViewListener(new XListView.XListViewListener() {
                @Override
                public void onRefresh() {
                    // A refresh keeps the current filterParam and replaces the list with page one.
                    pageIndex = 1;
                    requestHelper.start(2, dataCallback);
                }

                @Override
                public void onLoadMore() {
                    // Asks for the page after pageIndex under the current filter. doRequest
                    // advances the number itself.
                    requestHelper.start(3, dataCallback);
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Starts loading more once scrolling stops with the last position visible.
                        // This lets paging start without the user pulling up the footer.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            listView.startLoadMore();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The summary bar appears only once the first visible position is 2 or more,
                    // that is, once the rows at the top have scrolled out of view, and only if a
                    // real filter is chosen.
                    if (firstVisibleItem >= 2) {
                        if (hasSelectedFilter)
                            stickyHeader.setVisibility(View.VISIBLE);
                        else
                            stickyHeader.setVisibility(View.GONE);
                    } else
                        stickyHeader.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page label as onResume so the statistics service can pair the start and
        // end of the visit.
        StatService.trackEndPage(activity, "点播刷选页");
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(activity, "点播刷选页");
    }


    /**
     * Draws videoList in one of two layouts chosen by type. "zongyi" shows one video per row with
     * poster, title, subtitle and description. Any other type shows three image-and-title cells
     * per row. A tapped video opens VideoDetail2Activity with its ids and the saved quality
     * setting.
     */
    private class ZongyiAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Outside "zongyi", each row shows up to three videos.
            int count = 0;
            if (type.equals("zongyi")) {
                count = videoList.size();
            } else {
                // Rounds up so that a final partial row is still shown. For example, 10 videos
                // give 10 / 3 + 1 = 4 rows, and 9 give 3.
                if (videoList.size() % 3 != 0)
                    count = videoList.size() / 3 + 1;
                else
                    count = videoList.size() / 3;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return getVideo(i);
        }

        public VideoItem getVideo(int i) {
            // Indexes videoList directly by i, whatever the layout mode.
            return videoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View v = null;
            if (type.equals("zongyi")) {
                final ZongyiHolder holder;
                // Rows are recycled. A new row gets its view holder stored as its tag, and a
                // reused row gets its holder back from that tag, so findViewById runs only once
                // per row view.
                if (convertView == null) {
                    v = LayoutInflater.from(activity).inflate(R.layout.v05_vod_fragment_item, null);

                    holder = new ZongyiHolder();
                    holder.poster = (ImageView) v.findViewById(R.id.vod_head_img);
                    holder.titleView = (TextView) v.findViewById(R.id.vod_head_text1);
                    holder.subtitleView = (TextView) v.findViewById(R.id.vod_head_text2);
                    holder.descView = (TextView) v.findViewById(R.id.vod_head_text3);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (ZongyiHolder) v.getTag();
                }

                // Loads the poster asynchronously and tags the ImageView with its URL.
                ImageLoader.display(getVideo(position).getPosterUrl(), holder.poster, ImageLoader.defaultOptions());
                holder.poster.setTag(getVideo(position).getPosterUrl());
                holder.titleView.setText(getVideo(position).getName());
                holder.subtitleView.setText(getVideo(position).getSubtitle());
                holder.descView.setText(getVideo(position).getDescription());
                // A fresh listener is set on each bind, so a recycled row opens the video now at
                // this position, not the one it showed before.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, VideoDetail2Activity.class);
                        ChannelInfo chnl = new ChannelInfo();
                        // contentId and channelId both receive the video id, and vodId receives
                        // its content code.
                        chnl.contentId = getVideo(position).getId();
                        chnl.vodId = getVideo(position).getContentCode();
                        chnl.channelId = getVideo(position).getId();
                        // Passes the quality saved in preferences so the detail screen starts at
                        // that quality.
                        chnl.qualityIndex = AppPreferences.getInstance(activity).getQuality();
                        intent.putExtra("ChannelInfo", chnl);
                        intent.putExtra("typeName", typeName);
                        startActivity(intent);
                    }
                });

            } else {
                VideoGridHolder holder;
                if (convertView == null) {
                    v = LayoutInflater.from(activity).inflate(R.layout.v05_vod_fragment_item1, null);

                    holder = new VideoGridHolder();
                    holder.image1 = (ImageView) v.findViewById(R.id.img1);
                    holder.image2 = (ImageView) v.findViewById(R.id.img2);
                    holder.image3 = (ImageView) v.findViewById(R.id.img3);
                    holder.title1 = (TextView) v.findViewById(R.id.text1);
                    holder.title2 = (TextView) v.findViewById(R.id.text2);
                    holder.title3 = (TextView) v.findViewById(R.id.text3);
                    holder.row1 = (LinearLayout) v.findViewById(R.id.lin1);
                    holder.row2 = (LinearLayout) v.findViewById(R.id.lin2);
                    holder.row3 = (LinearLayout) v.findViewById(R.id.lin3);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (VideoGridHolder) v.getTag();
                }

                final int size = videoList.size();
                // Row position p shows videos 3p, 3p+1 and 3p+2. The first cell is always filled,
                // since getCount only counts a row when index 3p exists.
                ImageLoader.display(videoList.get(position * 3).getImageUrl(), holder.image1, ImageLoader.defaultOptions());
                holder.image1.setTag(videoList.get(position * 3).getImageUrl());
                holder.title1.setText(videoList.get(position * 3).getName());

                holder.row1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, VideoDetail2Activity.class);
                        ChannelInfo chnl = new ChannelInfo();
                        chnl.contentId = videoList.get(position * 3).getId();
                        chnl.vodId = videoList.get(position * 3).getContentCode();
                        chnl.channelId = videoList.get(position * 3).getId();
                        chnl.qualityIndex = AppPreferences.getInstance(activity).getQuality();
                        intent.putExtra("ChannelInfo", chnl);
                        intent.putExtra("typeName", typeName);
                        startActivity(intent);
                    }
                });

                // The second cell is shown only if index 3p+1 exists. For example, with 10 videos,
                // row 3 holds only video 9, so cells two and three are hidden.
                if (size >= position * 3 + 1 && videoList.size() > position * 3 + 1) {
                    holder.row2.setVisibility(View.VISIBLE);
                    ImageLoader.display(videoList.get(position * 3 + 1).getImageUrl(), holder.image2, ImageLoader.defaultOptions());
                    holder.image2.setTag(videoList.get(position * 3 + 1).getImageUrl());
                    holder.title2.setText(videoList.get(position * 3 + 1).getName());
                    holder.row2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, VideoDetail2Activity.class);
                            ChannelInfo chnl = new ChannelInfo();
                            chnl.contentId = videoList.get(position * 3 + 1).getId();
                            chnl.vodId = videoList.get(position * 3 + 1).getContentCode();
                            chnl.channelId = videoList.get(position * 3 + 1).getId();
                            chnl.qualityIndex = AppPreferences.getInstance(activity).getQuality();
                            intent.putExtra("ChannelInfo", chnl);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the first cell
                    // stays the same width and position as in full rows.
                    holder.row2.setVisibility(View.INVISIBLE);
                }

                // The third cell follows the same rule for index 3p+2.
                if (size >= position * 3 + 2 && videoList.size() > position * 3 + 2) {
                    holder.row3.setVisibility(View.VISIBLE);
                    ImageLoader.display(videoList.get(position * 3 + 2).getImageUrl(), holder.image3, ImageLoader.defaultOptions());
                    holder.image3.setTag(videoList.get(position * 3 + 2).getImageUrl());
                    holder.title3.setText(videoList.get(position * 3 + 2).getName());
                    holder.row3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, VideoDetail2Activity.class);
                            ChannelInfo chnl = new ChannelInfo();
                            chnl.contentId = videoList.get(position * 3 + 2).getId();
                            chnl.vodId = videoList.get(position * 3 + 2).getContentCode();
                            chnl.channelId = videoList.get(position * 3 + 2).getId();
                            chnl.qualityIndex = AppPreferences.getInstance(activity).getQuality();
                            intent.putExtra("ChannelInfo", chnl);
                            intent.putExtra("typeName", typeName);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.row3.setVisibility(View.INVISIBLE);
                }

            }
            return v;
        }

        /**
         * Views of a single-video row, cached in the row's tag.
         */
        private class ZongyiHolder {
            private ImageView poster;
            private TextView titleView;
            private TextView subtitleView;
            private TextView descView;
        }

        /**
         * Views of a three-cell row. Each cell consists of an image, a title and the LinearLayout
         * that takes its clicks.
         */
        private class VideoGridHolder {
            private ImageView image1;
            private ImageView image2;
            private ImageView image3;
            private TextView title1;
            private TextView title2;
            private TextView title3;
            private LinearLayout row1;
            private LinearLayout row2;
            private LinearLayout row3;

        }
    }

}
