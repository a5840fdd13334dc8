/*
 * Shows a paged list of on-demand videos for one category, where each row can either play its
 * stream inline or open a detail screen. onCreateView reads the category arguments and sets
 * needInit. loadData then builds the list once the fragment is visible and sends the first request
 * through the inherited requestHelper, whose loadCallback fills dataList and refreshes VodAdapter.
 * Inline playback is driven by two shared fields: playingPosition names the one row whose player
 * is shown, and playerView holds the player last chosen by a play button. Each change to them is
 * followed by notifyDataSetChanged, so getView redraws every visible row from that state.
 */
package com.ct.iptv.module.vod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.vod.model.VideoItem;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

public class VodDiscoverFragment extends BaseFragment {
    private View rootView = null;
    private XListView listView;
    private VodAdapter adapter;

    private List<VideoItem> dataList;
    private PLVideoTextureView playerView;

    /**
     * Set in onCreateView and cleared by the first loadData that finds the fragment visible, so
     * initViews runs once per created view.
     */
    private boolean needInit = false;

    private String typeCode;
    private String type, typeName;
    /**
     * 1-based page number sent with every list request; onRefresh resets it to 1 and onLoadMore
     * raises it by one.
     */
    private int pageNum = 1;

    /**
     * Index of the row whose inline player is shown, or -1 when no row is playing; getView
     * compares each position with it.
     */
    private int playingPosition = -1;
    /**
     * Built in initViews from type and typeName and sent with every request; for example, type
     * "movie" and typeName "Action" give "movie:Action;".
     */
    private String cacheKey = "";
    /**
     * 请求回调
     */
    private TimeoutRequest.RequestCallback loadCallback = new TimeoutRequest.RequestCallback() {
        // 执行请求
        @Override
        public Message doRequest() {
            // All three request kinds send the same query for pageNum with a page size of 10; only
            // the way onSuccess merges the result differs.
            switch (requestHelper.getRequestType()) {
                case 1:// 首次加载
                case 2:// 下拉刷新
                case 3:// 加载更多
                    return new ServerApi().getVodsByCondition(getActivity(),
                            AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), typeCode, cacheKey, pageNum,
                            10);
            }
            // Any other request type yields a null message.
            return null;
        }

        // 请求开始
        @Override
        public void onStart() {
            // Only the first load shows the loading view; refresh and load-more rely on the list's
            // own indicators, which onSuccess and onFailure stop.
            if (requestHelper.getRequestType() == 1) {
                showUploading(rootView);
            }
        }

        // 请求成功
        @Override
        public void onSuccess(Message msg) {
            switch (requestHelper.getRequestType()) {
                case 1:// 首次加载
                    // The first load swaps in the content view and then falls through to case 2,
                    // so both the first load and a refresh replace dataList with the returned
                    // page.
                    showSucceed(rootView);
                case 2:// 下拉刷新
                    listView.stopLoading();
                    dataList.clear();
                    dataList.addAll((List<VideoItem>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:// 加载更多
                    listView.stopLoading();
                    // Load-more appends instead of replacing, so rows already shown keep their
                    // positions.
                    dataList.addAll((List<VideoItem>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        // 请求失败
        @Override
        public void onFailure(Message msg) {
            // The content view is shown even after a failed first load, and dataList keeps
            // whatever it already held.
            showSucceed(rootView);
            listView.stopLoading();
        }
    };

    // 初始化页面
    private void initViews() {
        cacheKey = type + ":" + typeName + ";";
        dataList = new ArrayList<>();

        listView = (XListView) rootView.findViewById(R.id.v07_listview);
        adapter = new VodAdapter();
        listView.setAdapter(adapter);
        // Pull-to-load is switched off here, although onLoadMore is still wired below.
        listView.setPullLoadEnable(false);

        // 数据刷新接口
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() { // 刷新
                pageNum = 1;
                requestHelper.start(2, loadCallback);
            }

            @Override
            public void onLoadMore() { // 加载更多
                pageNum++;
                requestHelper.start(3, loadCallback);
            }
        });

        // The first page is requested as type 1, which shows the loading view in onStart.
        requestHelper.start(1, loadCallback);
    }

    /**
     * Stops the chosen player, clears playingPosition and rebinds the rows. With flag 1 the rebind
     * runs before stopPlayback, so getView sees no playing row and pauses each visible player
     * first; any other flag stops the player first. Nothing happens until a play button has set
     * playerView.
     */
    public void resetPlayback(int flag) {
        if (playerView != null) {
            if (flag == 1) {
                playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
            playerView.stopPlayback();
            if (flag != 1) {
                playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadData() {
        // visible is inherited; if the fragment is hidden when the view is created, setup waits
        // for a later loadData call.
        if (visible && needInit) {
            needInit = false;
            initViews();
        }
    }

    // 播放器列表
    private class VodAdapter extends BaseAdapter {
        /**
         * One options set, built once, is applied to whichever row's player starts; both timeouts
         * are 10 × 1000, that is 10000.
         */
        private AVOptions options;

        public VodAdapter() {
            options = new AVOptions();
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setInteger("live-streaming", 0);
            options.setInteger("mediacodec", 0);
            options.setInteger("start-on-prepared", 1);
        }

        public VideoItem getVodItem(int position) {
            return dataList.get(position);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return getVodItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id names a different item after a refresh replaces
            // dataList.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated and
            // its subviews are looked up once.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v04_discovered_item, null);
                holder = new ViewHolder();
                holder.dataLayout = (RelativeLayout) convertView.findViewById(R.id.data_layout);
                holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.v04_more_rel);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.v03_listitem_img);
                holder.classNameText = (TextView) convertView.findViewById(R.id.v03_list_classname);
                holder.infoText = (TextView) convertView.findViewById(R.id.v03_list_txt1);
                holder.playNumText = (TextView) convertView.findViewById(R.id.v03_list_txt3);
                holder.commentNumText = (TextView) convertView.findViewById(R.id.v03_list_txt5);
                holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frame_layout);
                holder.videoView = (PLVideoTextureView) convertView.findViewById(R.id.VideoView);
                holder.coverLayout = (LinearLayout) convertView.findViewById(R.id.lin_layout);
                holder.loadingView = (LinearLayout) convertView.findViewById(R.id.LoadingView);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play);
                holder.classText = (TextView) convertView.findViewById(R.id.v04_text_class);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dataLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setVisibility(View.GONE);

            // Final copy for the listeners below. Rows are recycled, so every listener is set
            // again on each bind and captures this row's holder and position.
            final ViewHolder current = holder;

            // 播放结束事件
            holder.videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(PLMediaPlayer plMediaPlayer) {
                    current.coverLayout.setVisibility(View.VISIBLE);
                    current.frameLayout.setVisibility(View.GONE);
                }
            });

            // On error the player is restarted if it is not playing; true is returned either way.
            holder.videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
                    if (!current.videoView.isPlaying()) {
                        current.videoView.start();
                        return true;
                    }
                    return true;
                }
            });

            ImageLoader.display(getVodItem(position).getImageUrl(), holder.coverImage, ImageLoader.defaultOptions()); // 电影图片
            // The cover also keeps its image address as its tag.
            holder.coverImage.setTag(getVodItem(position).getImageUrl());

            holder.classNameText.setText(getVodItem(position).getClipName()); // 标题
            holder.playNumText.setText(getVodItem(position).getPlayNum()); // 播放数
            holder.commentNumText.setText(getVodItem(position).getCommentNum()); // 评论数

            // Rows other than playingPosition show the cover and pause their player, which also
            // stops a recycled view that was playing for another row.
            if (playingPosition != position) {
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.frameLayout.setVisibility(View.GONE);
                holder.videoView.pause();
            } else {
                holder.coverLayout.setVisibility(View.GONE);
                holder.frameLayout.setVisibility(View.VISIBLE);

                // The player the play button started goes on playing through a rebind; any other
                // is set up and started.
                if (holder.videoView != playerView || !holder.videoView.isPlaying()) {
                    holder.videoView.setBufferingIndicator(holder.loadingView);
                    holder.videoView.setAVOptions(options);
                    holder.videoView.setDisplayAspectRatio(1);
                    holder.videoView.setVideoPath(getVodItem(position).getStreamUrl());
                    holder.videoView.start();
                }
            }

            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's player and position are recorded first; with a non-empty stream
                    // address, the rebind then reveals and starts that row's player in getView.
                    playerView = current.videoView;
                    playingPosition = position;
                    if (!getVodItem(position).getStreamUrl().equals("")) {
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getActivity(), "视频地址错误");
                    }
                }
            });

            // 条目点击：未在播放时跳转详情页，否则暂停播放，之后重绑也不再播放
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover is visible whenever this row is not playing. The detail screen
                    // gets the item's asset id as both publishPoint and vodId, plus the stored
                    // quality setting.
                    if (current.coverLayout.getVisibility() == View.VISIBLE) {
                        resetPlayback(1);
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();

                        channelInfo.publishPoint = getVodItem(position).getAssetId();
                        channelInfo.updatePeriods = getVodItem(position).getUpdatePeriods();
                        channelInfo.vodId = getVodItem(position).getAssetId();
                        channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        intent.putExtra("ChannelInfo", channelInfo);
                        intent.putExtra("typeName", typeName);

                        startActivity(intent);
                    } else {
                        // playerView stays set, so onDestroy still stops this player.
                        playingPosition = -1;
                        current.videoView.pause();
                        current.coverLayout.setVisibility(View.VISIBLE);
                        current.frameLayout.setVisibility(View.GONE);
                    }
                }
            });

            return convertView;
        }

        /**
         * 列表的ViewHolder
         */
        private class ViewHolder {
            private RelativeLayout dataLayout;
            private RelativeLayout moreLayout;
            private ImageView coverImage;
            private TextView classNameText;
            private TextView infoText;
            private TextView playNumText;
            private TextView commentNumText;

            private FrameLayout frameLayout;
            private PLVideoTextureView videoView;
            private LinearLayout coverLayout;
            private LinearLayout loadingView;
            private ImageView playIcon;
            private TextView classText;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.v07_discoveredvod_fragment, container, false);

        // Sets needInit before calling loadData, which runs setup now only if the fragment is
        // already visible.
        needInit = true;

        // Missing arguments default to empty strings, but getArguments itself must not return
        // null.
        typeCode = getArguments().getString("typeCode", "");
        type = getArguments().getString("Type", "");
        typeName = getArguments().getString("TypeName", "");
        loadData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the player last picked by a play button is stopped; if none was picked, playerView
        // is null and nothing happens.
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }
}
