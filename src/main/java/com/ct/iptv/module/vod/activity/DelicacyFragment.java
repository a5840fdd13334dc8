/*
 * Shows a paged, pull-to-refresh list of videos of one type, in which each row can play its stream
 * inline. onCreateView reads typeCode and calls loadData, which builds the list once the fragment
 * is visible. Refresh, load-more and scrolling to the bottom all start requests through
 * requestHelper with loadCallback. doRequest fetches page `page` of pageSize items, and onSuccess
 * replaces the list for request type 1 and appends to it for type 2. Playback is shared through
 * playingPosition and videoView: the play button sets them and redraws, getView starts the player
 * only in the row at playingPosition, and resetPlayback and onDestroy stop it.
 */
package com.ct.iptv.module.vod.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.message.ServerApi;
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

public class DelicacyFragment extends BaseFragment {

    /**
     * 父布局页面
     */
    private View rootView = null;

    /**
     * 等待初始化
     */
    private boolean pendingInit = false;

    /**
     * 页数
     */
    private int page = 1;

    /**
     * 一页的大小
     */
    private int pageSize = 10;

    /**
     * 视频类型编号
     */
    private String typeCode;

    /**
     *影视子分类的数据列表
     */
    private List<MediaInfo> items;

    /**
     * 列表
     */
    private XListView listView;

    /**
     * 适配器
     */
    private DelicacyFragment.DelicacyAdapter adapter;

    /**
     * 正在播放的视频控件
     */
    private PLVideoTextureView videoView;

    /**
     * 播放位置
     */
    private int playingPosition = -1;

    /**
     * 刷新
     */
    private boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.v03_delicacy_fragment, container, false);
        // Marks the list as not yet built; loadData clears it, so initList runs at most once for
        // each created view.
        pendingInit = true;

        // getArguments() must be non-null here; a missing "typeCode" key gives an empty string,
        // which is passed unchanged to the server request.
        typeCode = getArguments().getString("typeCode", "");//获取子分类编号

        // If the fragment is not visible yet, this call builds nothing and leaves pendingInit set.
        loadData();//加载数据
        return rootView;
    }

    /**
     * 初始化数据列表
     */
    private void initList() {
        // items must exist before setAdapter on the next lines, because the adapter's getCount
        // reads it as soon as it is attached.
        items = new ArrayList<MediaInfo>();
        listView = (XListView) rootView.findViewById(R.id.v03_listview);
        adapter = new DelicacyAdapter();
        listView.setAdapter(adapter);
        // Load-more starts off; onSuccess turns it on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // refreshing keeps onStart from showing the uploading view, since the pull header
                // already shows progress.
                refreshing = true;
                // Resetting page to 1 makes doRequest fetch the first page, and request type 1
                // makes onSuccess replace the items instead of appending.
                page = 1;
                requestHelper.start(1, loadCallback);
            }

            @Override
            public void onLoadMore() {
                // Type 2 asks for the current page, which onSuccess advanced after the previous
                // full page; the results are appended.
                requestHelper.start(2, loadCallback);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                //判断是否滚到最底部
                if (state == OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    listView.startLoadMore();//加载更多
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // First load uses type 1 with refreshing still false, so onStart shows the uploading view
        // over rootView.
        requestHelper.start(1, loadCallback);
    }

    /**
     * 适配分类信息
     */
    private class DelicacyAdapter extends BaseAdapter {
        /**
         * One options object is shared by every row's player.
         */
        private AVOptions options = new AVOptions();

        public DelicacyAdapter() {
            // Both timeouts are 10,000 ms, and start-on-prepared set to 1 makes the player begin
            // as soon as it is prepared.
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setInteger("live-streaming", 0);
            options.setInteger("mediacodec", 0);
            options.setInteger("start-on-prepared", 1);
        }

        public MediaInfo getVodItem(int index) {
            return items.get(index);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getVodItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order and are not tied to a
            // video.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows cache their child views in a ViewHolder; recycled rows reuse it through the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.v03_delicacy_item, null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.v03_listitem_img);
                holder.className = (TextView) convertView
                        .findViewById(R.id.v03_list_classname);
                holder.introText = (TextView) convertView
                        .findViewById(R.id.v03_list_txt1);
                holder.playNumText = (TextView) convertView
                        .findViewById(R.id.v03_list_txt3);
                holder.commentNumText = (TextView) convertView
                        .findViewById(R.id.v03_list_txt5);
                holder.frameLayout = (FrameLayout) convertView
                        .findViewById(R.id.frame_layout);
                holder.videoView = (PLVideoTextureView) convertView
                        .findViewById(R.id.VideoView);
                holder.coverLayout = (LinearLayout) convertView
                        .findViewById(R.id.lin_layout);
                holder.loadingView = (LinearLayout) convertView
                        .findViewById(R.id.LoadingView);
                holder.playButton = (ImageView) convertView.findViewById(R.id.play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set again on every bind because a recycled row may have been showing
            // another position; each closure uses this bind's holder.
            holder.videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(PLMediaPlayer plMediaPlayer) {
                    holder.coverLayout.setVisibility(View.VISIBLE);
                    holder.frameLayout.setVisibility(View.GONE);
                }
            });
            // Returning true marks the error as handled after trying to resume a player that is
            // not playing.
            holder.videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
                    if (!holder.videoView.isPlaying()) {
                        holder.videoView.start();
                    }
                    return true;
                }
            });
            ImageLoader.display(getVodItem(position).getPhotoPath(), holder.thumbnail, ImageLoader.defaultOptions());

            // The thumbnail is tagged with its photo path, which identifies the image belonging to
            // the row's current item.
            holder.thumbnail.setTag(getVodItem(position).getPhotoPath());

            holder.className.setText(getVodItem(position).getTitle());
            holder.introText.setText(getVodItem(position).getIntro());
            holder.playNumText.setText(getVodItem(position).getCountNum());
            holder.commentNumText.setText(getVodItem(position).getCommentNum());
            // Rows other than playingPosition show the cover and pause their player, which also
            // pauses a recycled view that was playing for another row.
            if (playingPosition != position) {
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.frameLayout.setVisibility(View.GONE);
                holder.videoView.pause();
            } else {
                holder.coverLayout.setVisibility(View.GONE);
                holder.frameLayout.setVisibility(View.VISIBLE);
                // The player the play button started goes on playing through a rebind; any other
                // is set up and started.
                if (holder.videoView != videoView || !holder.videoView.isPlaying()) {
                    holder.videoView.setBufferingIndicator(holder.loadingView);
                    holder.videoView.setAVOptions(options);
                    holder.videoView.setDisplayAspectRatio(1);
                    holder.videoView.setVideoPath(getVodItem(position).getStreamSPath());
                    holder.videoView.start();
                }

            }

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are set before the path check, so they change even when the path
                    // is empty and only the toast is shown.
                    videoView = holder.videoView;
                    playingPosition = position;
                    if (!getVodItem(position).getStreamSPath().equals("")) {
                        // Redrawing makes getView reach the else branch for this position, which
                        // loads the stream and starts it.
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(getActivity(), "视频地址错误");
                    }

                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A visible cover means this row is not playing. Any inline playback is
                    // stopped before the detail screen opens. Otherwise the tap stops this row's
                    // playback and brings the cover back, and no row plays on the next rebind.
                    if (holder.coverLayout.getVisibility() == View.VISIBLE) {
                        resetPlayback(1);
                        Intent intent = new Intent(getActivity(),
                                VideoDetail2Activity.class);
                        ChannelInfo ch = new ChannelInfo();
                        // The detail screen gets the video code, the quality stored in
                        // AppPreferences, and the literal text "NULL" as historyCode.
                        ch.vodId = getVodItem(position).getVodCode();
                        ch.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        ch.historyCode = "NULL";
                        intent.putExtra("ChannelInfo", ch);
                        startActivity(intent);
                    } else {
                        // Clearing playingPosition without notifying leaves the other rows
                        // untouched; the next rebind keeps this row on its cover.
                        playingPosition = -1;
                        holder.videoView.pause();
                        holder.coverLayout.setVisibility(View.VISIBLE);
                        holder.frameLayout.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView thumbnail;
            private ImageView playButton;
            private TextView className;
            private TextView introText;
            private TextView playNumText;
            private TextView commentNumText;
            private FrameLayout frameLayout;
            private PLVideoTextureView videoView;
            private LinearLayout coverLayout;
            private LinearLayout loadingView;
        }
    }

    /**
     * 点击重置
     *
     * @param flag 重置标记
     */
    public void resetPlayback(int flag) {
        // Does nothing until a play button has chosen a player. Flag 1, used by a row tap, clears
        // the position and redraws before stopping; any other flag stops first and redraws
        // afterwards.
        if (videoView != null) {
            if (flag == 1) {
                playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
            videoView.stopPlayback();
            if (flag != 1) {
                playingPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 数据请求的回调
     */
    private TimeoutRequest.RequestCallback loadCallback = new TimeoutRequest.RequestCallback() {
        @Override
        public void onStart() {
            // The uploading view appears only for a type-1 load that is not a pull refresh.
            if (requestHelper.getRequestType() == 1 && !refreshing) {
                showUploading(rootView);
            }
        }

        @Override
        public void onFailure(Message response) {
            // stopLoading ends the list's loading state whether or not the request failed; type-1
            // failures also call showSucceed on rootView.
            listView.stopLoading();
            if (requestHelper.getRequestType() == 1) {
                showSucceed(rootView);
            }
        }

        @Override
        public void onSuccess(Message response) {
            listView.stopLoading();
            // response.obj must be a List<MediaInfo>. With pageSize 10, a page of 10 moves page
            // from 1 to 2 and enables load-more; a page of 7 disables it and keeps page as it is.
            if (((List<MediaInfo>) response.obj).size() < pageSize) {
                listView.setPullLoadEnable(false);
            } else {
                page++;
                listView.setPullLoadEnable(true);
            }

            switch (requestHelper.getRequestType()) {
                case 1:
                    showSucceed(rootView);
                    // Clearing first makes a refresh or first load replace the old rows instead of
                    // adding to them.
                    items.clear();
                    items.addAll((List<MediaInfo>) response.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    items.addAll((List<MediaInfo>) response.obj);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        @Override
        public Message doRequest() {
            Message response = null;
            // Types 1 and 2 make the same call and differ only in the page value; any other type
            // returns null.
            switch (requestHelper.getRequestType()) {
                case 1:
                case 2:
                    // The request uses the stored user's code, the type code, the current page and
                    // pageSize, with an empty string as the final argument.
                    response = new ServerApi().getVodsByType(getActivity(), AppPreferences.getInstance(getActivity())
                            .getUserInfo().getUserCode(), typeCode, page, pageSize, "");
                    break;
                default:
                    break;
            }
            return response;
        }
    };

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // visible comes from BaseFragment; both it and pendingInit must be true, so repeated calls
        // after the first build do nothing.
        if (visible && pendingInit) {
            pendingInit = false;
            initList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the last player chosen by a play button; other row players are not stopped here.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

}
