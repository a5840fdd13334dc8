/*
 * Shows one short video's detail page, with the video and its details in a list header and a paged
 * comment list below. onCreate copies the video and poster data from the intent extras, then
 * initViews builds the title bar, header and adapter and starts the first load. Comment traffic
 * goes through loadCallback on the inherited requestHelper, which branches on the type of the
 * latest start: 1 reloads page 1, 2 appends the next page, and 3 posts a comment then reloads.
 * pageIndex, items and pendingComment are shared between these callbacks and the click handlers.
 */
package com.ct.iptv.module.qupai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.ToastUtil;
import com.ct.iptv.entitys.CommentInfo;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.video1.popup.CommentPopup;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.dialog.ConfirmDialog;
import com.ct.iptv.view.xlist.XListView;
import com.ct.itv.R;
import com.ct.itv.wxapi.ShareHelper;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.List;

public class WeiPai_ChowhoundshowDetails extends BaseActivity {

    /**
     * Display data copied from the intent extras in onCreate; a missing key leaves an empty
     * string.
     */
    private String videoId, videoUrl, userAvatarUrl, userName, describes,
            isFabulous, userComments, userFabulous, picUrl, address;

    private ImageView avatarView;
    private TextView titleView, likeView, commentView;
    private XListView listView;
    private DetailAdapter chowAdapter;
    private View headerView;
    /**
     * Backing list for DetailAdapter; it is created in initViews and changed only in
     * loadCallback.onSuccess, which then notifies the adapter.
     */
    private List<CommentInfo> items;
    private PLVideoView playerView;
    /**
     * pageIndex is the next page to fetch and starts at 1; pageSize is both the page size
     * requested and the threshold for spotting the last page.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * pendingComment goes as the first postComment argument. commentContent holds the text typed
     * in the popup.
     */
    private String pendingComment = "", commentContent = "";

    /**
     * The "candel" extra set to "1" shows the delete action in the title bar; any other value
     * hides it.
     */
    private String canDelete = "0";

    /**
     * Distance as a whole-number string shown in meters; createHeaderView parses it, so it must be
     * numeric.
     */
    private String distance = "0";

    private TimeoutRequest.RequestCallback loadCallback = new TimeoutRequest.RequestCallback() {
        @Override
        public Message doRequest() {
            Message msg = null;
            // Type 1 replaces the list, type 2 appends the next page, and type 3 sends a comment.
            // getRequestType reflects the latest start on the shared requestHelper.
            switch (requestHelper.getRequestType()) {
                case 1:
                case 2:
                    msg = new ServerApi().getComments(
                            WeiPai_ChowhoundshowDetails.this, AppPreferences.getInstance(
                                    WeiPai_ChowhoundshowDetails.this)
                                    .getUserInfo().getUserCode(), "shortVideo",
                            pageIndex, pageSize, videoId);
                    break;
                case 3:
                    // An empty pendingComment is sent as the text "NULL"; the replacement is
                    // stored in the field, so later sends through the comment button pass it too.
                    if (pendingComment.length() == 0)
                        pendingComment = "NULL";
                    msg = new ServerApi().postComment(
                            WeiPai_ChowhoundshowDetails.this, AppPreferences.getInstance(
                                    WeiPai_ChowhoundshowDetails.this)
                                    .getUserInfo().getUserCode(), pendingComment,
                            commentContent, "shortVideo", videoId);
                    break;
                default:
                    break;
            }

            return msg;
        }

        @Override
        public void onFailure(Message msg) {
            // Only list loads stop the pull indicator; a failed comment post shows nothing.
            switch (requestHelper.getRequestType()) {
                case 1:
                case 2:
                    listView.stopLoading();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(Message msg) {
            if (requestHelper.getRequestType() == 1 || requestHelper.getRequestType() == 2) {
                // Example: with pageSize 10, a full page of 10 moves pageIndex from 1 to 2 and
                // keeps load-more on; a following page of 4 turns load-more off and leaves
                // pageIndex at 2.
                if (((List) msg.obj).size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    pageIndex++;
                    listView.setPullLoadEnable(true);
                }
            }

            switch (requestHelper.getRequestType()) {
                case 1:
                    listView.stopLoading();
                    // Clears before adding so a refresh replaces the list instead of duplicating
                    // comments.
                    items.clear();
                    items.addAll((List<CommentInfo>) msg.obj);
                    chowAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    listView.stopLoading();
                    items.addAll((List<CommentInfo>) msg.obj);
                    chowAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // After a successful send, scroll to the top and reload page 1 with type 1 so
                    // the new comment appears.
                    listView.setSelection(0);
                    Toast.makeText(WeiPai_ChowhoundshowDetails.this,
                            "发送评论成功!", Toast.LENGTH_LONG).show();
                    // pageIndex must be reset before the restart because doRequest reads it, and
                    // earlier full pages may have advanced it.
                    pageIndex = 1;
                    requestHelper.start(1, loadCallback);
                    break;
                default:
                    break;
            }
        }
    };

    private View createHeaderView() {
        // The header is inflated and wired only on the first call; later calls return the cached
        // view.
        if (null == headerView) {
            headerView = LayoutInflater.from(activity).inflate(
                    R.layout.weipai_chowhound_play_head, null);
            final ImageView topImage = (ImageView) headerView
                    .findViewById(R.id.top_img);

            ImageLoader.display(picUrl, topImage,
                    ImageLoader.defaultOptions());

            playerView = (PLVideoView) headerView.findViewById(R.id.videoview);
            AVOptions options = new AVOptions();
            options.setInteger("get-av-frame-timeout", 10000);
            options.setInteger("timeout", 10000);
            options.setInteger("live-streaming", 0);
            options.setInteger("mediacodec", 0);
            options.setInteger("start-on-prepared", 1);

            playerView.setAVOptions(options);

            playerView.setDisplayAspectRatio(1);


            playerView
                    .setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(PLMediaPlayer mp) {
                            topImage.setVisibility(View.GONE);
                            headerView.findViewById(R.id.top_play).setVisibility(
                                    View.GONE);
                        }
                    });
            playerView
                    .setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(PLMediaPlayer mp) {
                            topImage.setVisibility(View.VISIBLE);
                            headerView.findViewById(R.id.top_play).setVisibility(
                                    View.VISIBLE);
                            // Stops the player after the clip ends so the play button can start it
                            // again through setVideoPath.
                            playerView.stopPlayback();

                        }
                    });
            // Loading starts right away; with start-on-prepared set, playback begins once
            // prepared, and onPrepared then hides the poster and play button.
            playerView.setVideoPath(videoUrl);
            headerView.findViewById(R.id.top_play).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playerView.setVideoPath(videoUrl);
                        }
                    });
            final TextView describeView = (TextView) headerView.findViewById(R.id.top_text1);
            final TextView distanceView = (TextView) headerView.findViewById(R.id.top_text2);
            final TextView addressView = (TextView) headerView.findViewById(R.id.top_text3);
            describeView.setText(describes);
            // 距离：1000米及以上按公里显示，保留一位小数
            String distanceLabel;
            // parseInt throws for an empty or non-numeric distance, so the "0" default from
            // onCreate matters.
            int dis = Integer.parseInt(distance);
            if (dis >= 1000) {
                // Example: 2345 gives 2345 / 100.0 = 23.45, rounded to 23, then divided by 10.0 to
                // 2.3, so "2.3KM"; 999 instead shows the original string as "999M".
                distanceLabel = Math.round(dis / 100.0) / 10.0 + "KM";
            } else {
                distanceLabel = distance + "M";
            }
            distanceView.setText(distanceLabel);
            addressView.setText(address);
        }
        return headerView;
    }

    /**
     * 初始化数据
     */
    public void initViews() {
        setPadding(findViewById(R.id.weipai_howdetails_title));
        // items must exist before the adapter is created and the first load runs.
        items = new ArrayList<CommentInfo>();
        //标题栏返回
        findViewById(R.id.title_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // The delete action is visible only when canDelete is "1".
        if (canDelete.equals("1")) {
            findViewById(R.id.title_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title_text).setVisibility(View.GONE);
        }
        findViewById(R.id.title_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.show(activity, null,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Deletion runs on its own TimeoutRequest, so it leaves
                                        // the request type that loadCallback reads from
                                        // requestHelper unchanged.
                                        new TimeoutRequest()
                                                .start(
                                                        1,
                                                        new TimeoutRequest.RequestCallback() {

                                                            @Override
                                                            public Message doRequest() {
                                                                return new ServerApi().deleteShort(activity, AppPreferences
                                                                        .getInstance(activity)
                                                                        .getUserInfo().getUserCode(), videoId);
                                                            }

                                                            @Override
                                                            public void onFailure(Message msg) {
                                                                ToastUtil.show(activity, msg.obj.toString());
                                                            }

                                                            @Override
                                                            public void onSuccess(Message msg) {
                                                                ToastUtil.show(activity, msg.obj.toString());
                                                                Intent intent = new Intent();
                                                                // Once the server confirms, result code 123 is set
                                                                // for the caller and the page closes.
                                                                WeiPai_ChowhoundshowDetails.this.setResult(123, intent);
                                                                onBackPressed();
                                                            }
                                                        });
                                    }
                                }, "取消", "确定删除", "删除此视频?");
                    }
                });
        //分享
        findViewById(R.id.share).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shares a web page built from videoId, with the description and poster
                        // URL, to a chat session through ShareHelper.
                        new ShareHelper().shareWebpageWithThumbUrlToSession(activity, "IPTV微拍", describes, "http://video-share.example/iptv/shortVideoShare.html?id=" + videoId, picUrl, 0);
                    }
                });
        //评论
        findViewById(R.id.pinglun_lin).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the current pendingComment back in, so its value carries over
                        // between openings.
                        showCommentInput(pendingComment);
                    }
                });
        avatarView = (ImageView) findViewById(R.id.user_img);
        titleView = (TextView) findViewById(R.id.title_class);
        likeView = (TextView) findViewById(R.id.like_text);
        commentView = (TextView) findViewById(R.id.pinglun_text);
        listView = (XListView) findViewById(R.id.m11_listview);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and reloads page 1; load-more instead reuses the
                // pageIndex moved forward by the last full page.
                pageIndex = 1;
                requestHelper.start(1, loadCallback);
            }

            @Override
            public void onLoadMore() {
                requestHelper.start(2, loadCallback);
            }
        });
        ImageLoader.display(userAvatarUrl,
                avatarView, ImageLoader.avatarOptions());
        titleView.setText(userName + "");
        likeView.setText(userFabulous + "");
        commentView.setText(userComments + "");
        chowAdapter = new DetailAdapter();

        // The header is added before the adapter is set, then the first type 1 load fills the
        // comment list.
        listView.addHeaderView(createHeaderView());
        listView.setPullLoadEnable(true);
        listView.setAdapter(chowAdapter);
        requestHelper.start(1, loadCallback);
    }

    /**
     * 显示输入框
     *
     * @param pendingText
     */
    public void showCommentInput(String pendingText) {
        pendingComment = pendingText;
        // Only user type "1" may comment; other users are sent to the login screen.
        if (AppPreferences.getInstance(WeiPai_ChowhoundshowDetails.this).getUserInfo()
                .getUserType().equals("1")) {
            final CommentPopup popup = new CommentPopup(this);
            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
                    0);
            popup.setListener(new CommentPopup.CommentListener() {

                @Override
                public void onSend(String text) {
                    commentContent = text;
                    // Stores the typed text for doRequest, then starts a type 3 post on the shared
                    // requestHelper.
                    requestHelper.start(3, loadCallback);
                }
                @Override
                public void onCancel() {
                }
            });
        } else {
            Intent intent = new Intent(this, O04_LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始值及ListView相关
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weipai_sharedetails);
        // The launching intent must carry an extras bundle; keys that are absent fall back to the
        // defaults given here.
        videoId = getIntent().getExtras().getString("videoId", "");
        videoUrl = getIntent().getExtras().getString("videoUrl", "");
        userAvatarUrl = getIntent().getExtras().getString("userUrl", "");
        userName = getIntent().getExtras().getString("userName", "");
        describes = getIntent().getExtras().getString("describes", "");
        isFabulous = getIntent().getExtras().getString("isfabulous", "");
        userComments = getIntent().getExtras().getString("userComments", "");
        userFabulous = getIntent().getExtras().getString("userFabulous", "");
        picUrl = getIntent().getExtras().getString("picUrl", "");
        address = getIntent().getExtras().getString("address", "");
        canDelete = getIntent().getExtras().getString("candel", "0");
        distance = getIntent().getExtras().getString("distance", "0");
        // initViews runs last because the header and title bar read the fields set above.
        initViews();
    }


    @Override
    protected void onDestroy() {
        if (null != playerView) {
            // Stops header playback so the video does not keep running after the page is gone.
            playerView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Adapter over items that uses each row's list position as its item id.
     */
    private class DetailAdapter extends BaseAdapter {

        public CommentInfo getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemViewHolder holder;
            // A new row is inflated and its views cached in an ItemViewHolder stored as the tag; a
            // recycled row reuses that holder instead of looking the views up again.
            if (null == convertView) {
                view = LayoutInflater.from(activity).inflate(
                        R.layout.weipai_chowhoundshowdetails_item,
                        null);
                holder = new ItemViewHolder();
                holder.headImage = (ImageView) view
                        .findViewById(R.id.chow_head_img);
                holder.titleText = (TextView) view
                        .findViewById(R.id.chow_text1);
                holder.subText = (TextView) view.findViewById(R.id.chow_text2);
                holder.commentText = (TextView) view
                        .findViewById(R.id.chow_text3);
                holder.commentButton = (ImageView) view
                        .findViewById(R.id.chow_com);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }
            ImageLoader.display(getItemAt(position).getPhotoPath(),
                    holder.headImage, ImageLoader.avatarOptions());
            // Tags the avatar view with the photo path after starting its image load.
            holder.headImage.setTag(getItemAt(position).getPhotoPath());
            holder.titleText.setText(getItemAt(position).getName());
            holder.subText.setText(getItemAt(position).getCommentDate());
            holder.commentText.setText(getItemAt(position).getText());
            holder.commentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }

        private class ItemViewHolder {
            private ImageView headImage;
            private TextView titleText, subText, commentText;
            private ImageView commentButton;
        }
    }
}
