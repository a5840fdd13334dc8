/*
 * Builds a pull-to-refresh home screen from a chain of server requests and fills it block by
 * block. The blocks are the carousel, a flip list shown as a marquee, a live-channel strip with a
 * recommendation grid, and then a run of catalogue sections, where a section without rows holds a
 * food list or member adverts instead. initViews creates the lists and containers and starts the
 * chain. dataCallback runs each request by the type last passed to requestHelper; on success it
 * renders that block and starts the next type. The live, grid, recommendation and advert click
 * listeners read their lists by index at tap time. refreshBlocked, pageOffset, currentIndex and
 * the food and promo containers are shared by the section walk, the refresh gesture and the food
 * refresh button.
 */
package com.ct.iptv.module.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragment;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.entitys.BindInfo;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.entitys.MemberAdvert;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.banner.BannerView;
import com.ct.iptv.module.content.model.AlbumInfo;
import com.ct.iptv.module.content.model.ApiResponse;
import com.ct.iptv.module.content.model.ProgramDetail;
import com.ct.iptv.module.content.model.VideoInfo;
import com.ct.iptv.module.mihua.avtivity.Remote_control_Activity;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.vod.model.VodSection;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.web.WebActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.clippic.UPMarqueeView;
import com.ct.iptv.view.owmDefile.RefreshScrollView;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.iptv.zxing.activity.CaptureActivity;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses requestHelper and visible, which come from BaseFragment. The attached activity is cast to
 * ResultCallback so that a catalogue section's more button can pass the section code up to it.
 */
public class HomeFragment extends BaseFragment implements ResultCallback {

    /**
     * Replaced on every onCreateView. initViews, the posted advert popup and showAdvertisement all
     * work on the latest root.
     */
    private View rootView = null;//缓存的View
    /**
     * Set in onCreateView and cleared by loadData just before initViews, so each created view is
     * built at most once, however often loadData is called while visible.
     */
    private boolean pendingLoad = false;
    /**
     * Gates renderMarquee in the flip-list step. It is true after each onCreateView and cleared by
     * the first type 8 success. Later refreshes still refill gridItems, but the marquee keeps the
     * item views built the first time.
     */
    private boolean firstLoad = true;
    /**
     * Null until initViews runs for the first time, which is why onPause checks it before ending
     * the refresh animation.
     */
    private RefreshScrollView scrollView;
    /**
     * Starts true, so a pull before the first category list arrives only ends the gesture. It is
     * cleared by a type 3 success, by any failure, and by onPause. Nothing in this class sets it
     * back to true, so once it is cleared every pull reloads from the carousel.
     */
    private boolean refreshBlocked = true;
    /**
     * Offset passed to the food request. Each food success (type 6 or 7) adds the page size 5, and
     * a pull-to-refresh sets it back to 0. Example: the first load asks for offset 0 and leaves 5;
     * one tap on the food refresh then asks for 5 and leaves 10.
     */
    private int pageOffset = 0;

    /**
     * The attached activity as a ResultCallback. It stays null, or keeps its previous value, when
     * the cast in onAttach fails, because that exception is swallowed.
     */
    private ResultCallback host;
    /**
     * Runs onAttach again with the current activity so host is re-read from it, then passes the
     * string on. Its only caller is a catalogue section's more button, which passes that section's
     * code.
     */
    private void notifyHost(String data) {
        onAttach(getActivity());
        host.onResult(data);
    }

    //轮播
    private AdvViewPager pager;
    private LinearLayout viewGroup;
    private RelativeLayout pagerParentView;
    private TextView title;
    /**
     * Carousel controller. Each carousel success hands it the pager, indicator group, parent
     * layout, title and bannerItems through setData, and onDestroyView stops it.
     */
    private BannerView presenter;

    private UPMarqueeView marqueeView;
    /**
     * One inflated item per flip-list entry, appended by renderGrid and handed to
     * marqueeView.setViews. renderMarquee clears it before each rebuild.
     */
    private List<View> marqueeViews = new ArrayList<>();

    //容器
    private LinearLayout liveViewContainer;
    private LinearLayout recommendContainer;
    private LinearLayout marqueeContainer;
    private LinearLayout container1;
    private LinearLayout container2;
    private LinearLayout container3;
    private LinearLayout container4;
    private LinearLayout container5;
    private LinearLayout container6;
    /**
     * Container chosen by renderVodCategory for the section being drawn. A section without rows
     * passes it on to foodContainer or promoContainer before its async request starts.
     */
    private LinearLayout currentContainer;
    /**
     * Where renderFood draws. It is set when the walk reaches the food section and reused by the
     * food refresh button (type 7). It is null until then, and renderFood returns early on null.
     */
    private LinearLayout foodContainer;
    /**
     * Container for member adverts. When several row-less non-food sections exist, each one
     * overwrites this as the walk reaches it, and the type 5 success draws into the latest one.
     */
    private LinearLayout promoContainer;
    /**
     * Position of the section last drawn. The walk pauses at a section without rows, and the type
     * 5 and type 6 successes resume it at currentIndex + 1.
     */
    private int currentIndex;


    //数据
    private com.ct.iptv.entitys.VodSection homeData;
    /**
     * Primary items of the carousel response, the list the banner controller displays.
     */
    private List<MediaDetail> bannerItems;
    /**
     * Secondary items of the carousel response. They are stored in step 1 but drawn later, by
     * renderRecommend at the end of renderLive in the live step.
     */
    private List<MediaDetail> recommendItems;
    /**
     * Flip-list entries from type 8, read by renderGrid and by the marquee item click listeners at
     * tap time.
     */
    private List<MediaDetail> gridItems;
    /**
     * Live channels from type 2, drawn after the fixed remote-control entry in renderLive.
     */
    private List<MediaInfo> liveItems;
    /**
     * Catalogue sections from type 3, drawn in list order into container1 to container6 by the
     * section walk.
     */
    private List<VodSection> vodCategories;

    /**
     * Current page of food entries from type 6 or 7. It is fully replaced on each success, not
     * appended.
     */
    private List<ApiResponse> foodItems;
    /**
     * Member adverts from type 5. Only the first three are drawn.
     */
    private List<MemberAdvert> promotionItems;

    /**
     * Rebuilds the food block in the given container from foodItems. Slot k (0 to 4) uses picture
     * img(2k+1), type icon img(2k+2) and the (k+1)th group of five text views. Items after the
     * fifth are ignored, and a status other than 1, 2 or 3 leaves that slot as inflated. Every
     * call inflates a new view, so listeners from an earlier call go away with the old view.
     * Example: i = 2 fills img5 (picture and click), img6 (icon), name3 and desc3.
     */
    private void renderFood(LinearLayout container) {
        // Nothing is drawn when no food section has set a container yet.
        if (container == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.a05_view_foodview, null);
        container.removeAllViews();
        container.addView(rootView);


        // Refresh asks for the next page with type 7. Its success refills foodItems and redraws
        // only this block; the section walk is not resumed.
        rootView.findViewById(R.id.a05_food_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHelper.start(7, dataCallback);
            }
        });
        // The more row sends message 9 as a broadcast through SocialShareHelper.
        rootView.findViewById(R.id.a05_food_more_rel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialShareHelper.getInstance().sendMessageBroadcast(getActivity(), 9);
            }
        });


        // Odd-numbered images are the slot pictures and take the clicks; even-numbered ones show
        // the icon for the entry's kind (shop, article or video).
        final ImageView img1 = (ImageView) rootView.findViewById(R.id.a05_food_item_img1);
        final ImageView img2 = (ImageView) rootView.findViewById(R.id.a05_food_item_img2);
        final ImageView img3 = (ImageView) rootView.findViewById(R.id.a05_food_item_img3);
        final ImageView img4 = (ImageView) rootView.findViewById(R.id.a05_food_item_img4);
        final ImageView img5 = (ImageView) rootView.findViewById(R.id.a05_food_item_img5);
        final ImageView img6 = (ImageView) rootView.findViewById(R.id.a05_food_item_img6);
        final ImageView img7 = (ImageView) rootView.findViewById(R.id.a05_food_item_img7);
        final ImageView img8 = (ImageView) rootView.findViewById(R.id.a05_food_item_img8);
        final ImageView img9= (ImageView) rootView.findViewById(R.id.a05_food_item_img9);
        final ImageView img10 = (ImageView) rootView.findViewById(R.id.a05_food_item_img10);
        // Five text views per slot, always in the same order: play count, scan count, total count,
        // name, description. Example: slot 2 uses txt6 to txt10.
        final TextView playNum1 = (TextView) rootView.findViewById(R.id.h02_food_item_txt1);
        final TextView scanNum1 = (TextView) rootView.findViewById(R.id.h02_food_item_txt2);
        final TextView totalNum1 = (TextView) rootView.findViewById(R.id.h02_food_item_txt3);
        final TextView name1 = (TextView) rootView.findViewById(R.id.h02_food_item_txt4);
        final TextView desc1 = (TextView) rootView.findViewById(R.id.h02_food_item_txt5);
        final TextView playNum2 = (TextView) rootView.findViewById(R.id.h02_food_item_txt6);
        final TextView scanNum2 = (TextView) rootView.findViewById(R.id.h02_food_item_txt7);
        final TextView totalNum2 = (TextView) rootView.findViewById(R.id.h02_food_item_txt8);
        final TextView name2 = (TextView) rootView.findViewById(R.id.h02_food_item_txt9);
        final TextView desc2 = (TextView) rootView.findViewById(R.id.h02_food_item_txt10);
        final TextView playNum3 = (TextView) rootView.findViewById(R.id.h02_food_item_txt11);
        final TextView scanNum3 = (TextView) rootView.findViewById(R.id.h02_food_item_txt12);
        final TextView totalNum3 = (TextView) rootView.findViewById(R.id.h02_food_item_txt13);
        final TextView name3= (TextView) rootView.findViewById(R.id.h02_food_item_txt14);
        final TextView desc3 = (TextView) rootView.findViewById(R.id.h02_food_item_txt15);
        final TextView playNum4 = (TextView) rootView.findViewById(R.id.h02_food_item_txt16);
        final TextView scanNum4 = (TextView) rootView.findViewById(R.id.h02_food_item_txt17);
        final TextView totalNum4 = (TextView) rootView.findViewById(R.id.h02_food_item_txt18);
        final TextView name4 = (TextView) rootView.findViewById(R.id.h02_food_item_txt19);
        final TextView desc4 = (TextView) rootView.findViewById(R.id.h02_food_item_txt20);
        final TextView playNum5 = (TextView) rootView.findViewById(R.id.h02_food_item_txt21);
        final TextView scanNum5 = (TextView) rootView.findViewById(R.id.h02_food_item_txt22);
        final TextView totalNum5 = (TextView) rootView.findViewById(R.id.h02_food_item_txt23);
        final TextView name5 = (TextView) rootView.findViewById(R.id.h02_food_item_txt24);
        final TextView desc5 = (TextView) rootView.findViewById(R.id.h02_food_item_txt25);

        // Each iteration fills the slot whose number equals the index. Every index branch repeats
        // the same three status cases with that slot's own views.
        for (int i = 0; i < foodItems.size(); i++) {
            if (i == 0) {//第一个
                // Each case reads the payload that matches the status: the album for 1, the video
                // for 2, the program for 3.
                switch (foodItems.get(i).getStatus()) {//1是店家信息，2是文章数据，3是视频数据
                    case 1:
                        // Kept final so that the click listener can build the shop page address
                        // for this album when tapped.
                        final AlbumInfo albumInfo = foodItems.get(i).getAlbum();
                        ImageLoader.display(NetworkUtils.toImageUrl(albumInfo.getBgPic()), img1, ImageLoader.defaultOptions());//底图
                        name1.setText(albumInfo.getName());
                        // Two coloured HTML spans. The first is grey and holds the distance
                        // formatted by DateUtil.formatDistance plus a per-person label; the second
                        // is orange-red and holds the consumption with a per-person yuan suffix.
                        desc1.setText(Html.fromHtml("<font color=#666666>距离     "+ DateUtil.formatDistance(albumInfo.getDistance())+"    人均     </font>" +
                                "<font color=#ff5722>"+albumInfo.getConsumption()+"元/人</font>"));
                        img2.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_shop));
                        // Shop entries show no counters. The play, scan and total views are all
                        // hidden, even though the scan text is set first.
                        playNum1.setVisibility(View.GONE);
                        scanNum1.setText(albumInfo.getScanNum());
                        scanNum1.setVisibility(View.GONE);
                        totalNum1.setVisibility(View.GONE);
                        // Opens WebActivity on the food site's shop page, with the album id as the
                        // shopid query value, the album name as title and the background picture
                        // address as imgUrl.
                        img1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/shopInfo?shopid=" + albumInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", albumInfo.getName());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(albumInfo.getBgPic()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        final VideoInfo videoInfo = foodItems.get(i).getVideo();
                        // Article entries set no description, so desc1 keeps its inflated text.
                        // The play count is hidden, and the scan and total counts are shown.
                        ImageLoader.display(NetworkUtils.toImageUrl(videoInfo.getCoverImage()), img1, ImageLoader.defaultOptions());//底图
                        name1.setText(videoInfo.getTitles());
                        img2.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_belog));
                        playNum1.setVisibility(View.GONE);
                        scanNum1.setText(videoInfo.getScanNum());
                        totalNum1.setText(videoInfo.getTotalNum());
                        img1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Article page keyed by the video id under articleId; the cover
                                // image is passed as imgUrl.
                                String mUrl = "http://food.example:9870/FoodApp/app/#/articleDetail?articleId=" + videoInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", videoInfo.getTitles());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(videoInfo.getCoverImage()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        // Program entries use getRemark as the picture address and pass the same
                        // value as imgUrl on click. The scan count is hidden, and the play and
                        // total counts are shown.
                        final ProgramDetail programDetail= foodItems.get(i).getProgram();
                        ImageLoader.display(NetworkUtils.toImageUrl(programDetail.getRemark()), img1, ImageLoader.defaultOptions());//底图
                        name1.setText(programDetail.getTitle());
                        desc1.setText(programDetail.getDescribe());
                        img2.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_video));
                        scanNum1.setVisibility(View.GONE);
                        playNum1.setText(programDetail.getPlayNum());
                        totalNum1.setText(programDetail.getTotalNum());
                        img1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", "http://food.example:9870/FoodApp/app/#/videoDetail?videoId="+programDetail.getId());
                                intent.putExtra("title", programDetail.getTitle());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(programDetail.getRemark()));
                                startActivity(intent);
                            }
                        });
                        break;
                }
            } else if (i == 1) {//第二个
                switch (foodItems.get(i).getStatus()) {//1是店家信息，2是文章数据，3是视频数据
                    case 1:
                        final AlbumInfo albumInfo = foodItems.get(i).getAlbum();
                        // Slot 1 draws into picture img3, icon img4 and the second text group
                        // (name2, desc2 and the counters numbered 2).
                        ImageLoader.display(NetworkUtils.toImageUrl(albumInfo.getBgPic()), img3, ImageLoader.defaultOptions());//底图
                        name2.setText(albumInfo.getName());
                        desc2.setText(Html.fromHtml("<font color=#666666>距离     "+ DateUtil.formatDistance(albumInfo.getDistance())+"    人均     </font>" +
                                "<font color=#ff5722>"+albumInfo.getConsumption()+"元/人</font>"));
                        img4.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_shop));
                        playNum2.setVisibility(View.GONE);
                        scanNum2.setText(albumInfo.getScanNum());
                        totalNum2.setVisibility(View.GONE);
                        scanNum2.setVisibility(View.GONE);
                        img3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/shopInfo?shopid=" + albumInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", albumInfo.getName());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(albumInfo.getBgPic()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        final VideoInfo videoInfo = foodItems.get(i).getVideo();
                        ImageLoader.display(NetworkUtils.toImageUrl(videoInfo.getCoverImage()), img3, ImageLoader.defaultOptions());//底图
                        name2.setText(videoInfo.getTitles());
                        img4.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_belog));
                        playNum2.setVisibility(View.GONE);
                        scanNum2.setText(videoInfo.getScanNum());
                        totalNum2.setText(videoInfo.getTotalNum());
                        img3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/articleDetail?articleId=" + videoInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", videoInfo.getTitles());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(videoInfo.getCoverImage()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        final ProgramDetail programDetail= foodItems.get(i).getProgram();
                        ImageLoader.display(NetworkUtils.toImageUrl(programDetail.getRemark()), img3, ImageLoader.defaultOptions());//底图
                        name2.setText(programDetail.getTitle());
                        desc2.setText(programDetail.getDescribe());
                        img4.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_video));
                        scanNum2.setVisibility(View.GONE);
                        playNum2.setText(programDetail.getPlayNum());
                        totalNum2.setText(programDetail.getTotalNum());
                        img3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", "http://food.example:9870/FoodApp/app/#/videoDetail?videoId="+programDetail.getId());
                                intent.putExtra("title", programDetail.getTitle());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(programDetail.getRemark()));
                                startActivity(intent);
                            }
                        });
                        break;
                }
            } else if (i == 2) {//第3个
                switch (foodItems.get(i).getStatus()) {//1是店家信息，2是文章数据，3是视频数据
                    case 1:
                        final AlbumInfo albumInfo = foodItems.get(i).getAlbum();
                        // Slot 2 uses picture img5, icon img6 and the third text group.
                        ImageLoader.display(NetworkUtils.toImageUrl(albumInfo.getBgPic()), img5, ImageLoader.defaultOptions());//底图
                        name3.setText(albumInfo.getName());
                        desc3.setText(Html.fromHtml("<font color=#666666>距离     "+ DateUtil.formatDistance(albumInfo.getDistance())+"    人均     </font>" +
                                "<font color=#ff5722>"+albumInfo.getConsumption()+"元/人</font>"));
                        img6.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_shop));
                        playNum3.setVisibility(View.GONE);
                        scanNum3.setText(albumInfo.getScanNum());
                        totalNum3.setVisibility(View.GONE);
                        scanNum3.setVisibility(View.GONE);
                        img5.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/shopInfo?shopid=" + albumInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", albumInfo.getName());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(albumInfo.getBgPic()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        final VideoInfo videoInfo = foodItems.get(i).getVideo();
                        ImageLoader.display(NetworkUtils.toImageUrl(videoInfo.getCoverImage()), img5, ImageLoader.defaultOptions());//底图
                        name3.setText(videoInfo.getTitles());
                        img6.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_belog));
                        playNum3.setVisibility(View.GONE);
                        scanNum3.setText(videoInfo.getScanNum());
                        totalNum3.setText(videoInfo.getTotalNum());
                        img5.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/articleDetail?articleId=" + videoInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", videoInfo.getTitles());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(videoInfo.getCoverImage()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        final ProgramDetail programDetail= foodItems.get(i).getProgram();
                        ImageLoader.display(NetworkUtils.toImageUrl(programDetail.getRemark()), img5, ImageLoader.defaultOptions());//底图
                        name3.setText(programDetail.getTitle());
                        desc3.setText(programDetail.getDescribe());
                        img6.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_video));
                        scanNum3.setVisibility(View.GONE);
                        playNum3.setText(programDetail.getPlayNum());
                        totalNum3.setText(programDetail.getTotalNum());
                        img5.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", "http://food.example:9870/FoodApp/app/#/videoDetail?videoId="+programDetail.getId());
                                intent.putExtra("title", programDetail.getTitle());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(programDetail.getRemark()));
                                startActivity(intent);
                            }
                        });
                        break;
                }
            } else if (i == 3) {//第四
                switch (foodItems.get(i).getStatus()) {//1是店家信息，2是文章数据，3是视频数据
                    case 1:
                        final AlbumInfo albumInfo = foodItems.get(i).getAlbum();
                        // Slot 3 uses picture img7, icon img8 and the fourth text group.
                        ImageLoader.display(NetworkUtils.toImageUrl(albumInfo.getBgPic()), img7, ImageLoader.defaultOptions());//底图
                        name4.setText(albumInfo.getName());
                        desc4.setText(Html.fromHtml("<font color=#666666>距离     "+ DateUtil.formatDistance(albumInfo.getDistance())+"    人均     </font>" +
                                "<font color=#ff5722>"+albumInfo.getConsumption()+"元/人</font>"));
                        img8.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_shop));
                        playNum4.setVisibility(View.GONE);
                        scanNum4.setText(albumInfo.getScanNum());
                        totalNum4.setVisibility(View.GONE);
                        scanNum4.setVisibility(View.GONE);
                        img7.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/shopInfo?shopid=" + albumInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", albumInfo.getName());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(albumInfo.getBgPic()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        final VideoInfo videoInfo = foodItems.get(i).getVideo();
                        ImageLoader.display(NetworkUtils.toImageUrl(videoInfo.getCoverImage()), img7, ImageLoader.defaultOptions());//底图
                        name4.setText(videoInfo.getTitles());
                        img8.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_belog));
                        playNum4.setVisibility(View.GONE);
                        scanNum4.setText(videoInfo.getScanNum());
                        totalNum4.setText(videoInfo.getTotalNum());
                        img7.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/articleDetail?articleId=" + videoInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", videoInfo.getTitles());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(videoInfo.getCoverImage()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        final ProgramDetail programDetail= foodItems.get(i).getProgram();
                        ImageLoader.display(NetworkUtils.toImageUrl(programDetail.getRemark()), img7, ImageLoader.defaultOptions());//底图
                        name4.setText(programDetail.getTitle());
                        desc4.setText(programDetail.getDescribe());
                        img8.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_video));
                        scanNum4.setVisibility(View.GONE);
                        playNum4.setText(programDetail.getPlayNum());
                        totalNum4.setText(programDetail.getTotalNum());
                        img7.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", "http://food.example:9870/FoodApp/app/#/videoDetail?videoId="+programDetail.getId());
                                intent.putExtra("title", programDetail.getTitle());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(programDetail.getRemark()));
                                startActivity(intent);
                            }
                        });
                        break;
                }
            } else if (i == 4) {//第五
                switch (foodItems.get(i).getStatus()) {//1是店家信息，2是文章数据，3是视频数据
                    case 1:
                        final AlbumInfo albumInfo = foodItems.get(i).getAlbum();
                        // Slot 4 is the last one: picture img9, icon img10 and the fifth text
                        // group. A sixth food item has no slot.
                        ImageLoader.display(NetworkUtils.toImageUrl(albumInfo.getBgPic()), img9, ImageLoader.defaultOptions());//底图
                        name5.setText(albumInfo.getName());
                        desc5.setText(Html.fromHtml("<font color=#666666>距离     "+ DateUtil.formatDistance(albumInfo.getDistance())+"    人均     </font>" +
                                "<font color=#ff5722>"+albumInfo.getConsumption()+"元/人</font>"));
                        img10.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_shop));
                        playNum5.setVisibility(View.GONE);
                        scanNum5.setText(albumInfo.getScanNum());
                        totalNum5.setVisibility(View.GONE);
                        scanNum5.setVisibility(View.GONE);
                        img9.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/shopInfo?shopid=" + albumInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", albumInfo.getName());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(albumInfo.getBgPic()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        final VideoInfo videoInfo = foodItems.get(i).getVideo();
                        ImageLoader.display(NetworkUtils.toImageUrl(videoInfo.getCoverImage()), img9, ImageLoader.defaultOptions());//底图
                        name5.setText(videoInfo.getTitles());
                        img10.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_belog));
                        playNum5.setVisibility(View.GONE);
                        scanNum5.setText(videoInfo.getScanNum());
                        totalNum5.setText(videoInfo.getTotalNum());
                        img9.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String mUrl = "http://food.example:9870/FoodApp/app/#/articleDetail?articleId=" + videoInfo.getId();
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", mUrl);
                                intent.putExtra("title", videoInfo.getTitles());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(videoInfo.getCoverImage()));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        final ProgramDetail programDetail= foodItems.get(i).getProgram();
                        ImageLoader.display(NetworkUtils.toImageUrl(programDetail.getRemark()), img9, ImageLoader.defaultOptions());//底图
                        name5.setText(programDetail.getTitle());
                        desc5.setText(programDetail.getDescribe());
                        img10.setImageDrawable(getResources().getDrawable(R.drawable.icons_food_video));
                        scanNum5.setVisibility(View.GONE);
                        playNum5.setText(programDetail.getPlayNum());
                        totalNum5.setText(programDetail.getTotalNum());
                        img9.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", "http://food.example:9870/FoodApp/app/#/videoDetail?videoId="+programDetail.getId());
                                intent.putExtra("title", programDetail.getTitle());
                                intent.putExtra("imgUrl", NetworkUtils.toImageUrl(programDetail.getRemark()));
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Bounds check that ends the walk: an index at or past the list size does nothing. Example:
     * with three sections, drawing section 2 calls renderCategoryAt(3), which returns at once.
     */
    private void renderCategoryAt(int index) {
        if (index < vodCategories.size()) {
            renderVodCategory(vodCategories.get(index), index);
        }
    }

    /**
     * Draws one catalogue section into the container for pos. A section with rows then continues
     * the walk synchronously with pos + 1. A section without rows pauses the walk and starts a
     * food (6) or member-advert (5) request, whose success resumes at currentIndex + 1. Example: A
     * has 3 rows, B has none and the food title, C has 5 rows. A goes to container1 and recurses;
     * B sets foodContainer to container2 and starts 6; on success food is drawn there and C goes
     * to container3.
     */
    private void renderVodCategory(final VodSection data, final int pos) {
        // Stored first, so that an async step started further down knows which section paused the
        // walk.
        currentIndex = pos;
        // Preset default. A pos above 5 keeps container1, so a seventh section would replace the
        // first section's view.
        currentContainer = container1;
        switch (pos) {
            case 0:
                currentContainer = container1;
                break;
            case 1:
                currentContainer = container2;
                break;
            case 2:
                currentContainer = container3;
                break;
            case 3:
                currentContainer = container4;
                break;
            case 4:
                currentContainer = container5;
                break;
            case 5:
                currentContainer = container6;
                break;
            default:
                break;
        }

        // A section with rows becomes a card grid; a section without rows is filled by another
        // request instead.
        if (data.getRows().size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the same layout as the recommendation block in its other mode: the large first
            // card tui_rel shown, the strip tui_lin hidden, and the more row shown.
            @SuppressLint("InflateParams") View vodCategory = inflater.inflate(R.layout.a05_view_tuiview, null);
            vodCategory.findViewById(R.id.a05_tui_rel).setVisibility(View.VISIBLE);
            vodCategory.findViewById(R.id.a05_tui_lin).setVisibility(View.GONE);
            vodCategory.findViewById(R.id.a05_more_rel).setVisibility(View.VISIBLE);
            currentContainer.removeAllViews();
            currentContainer.addView(vodCategory);

            // More passes this section's code up to the host activity through notifyHost.
            vodCategory.findViewById(R.id.a05_more_rel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyHost(data.getCode());
                }
            });

            TextView more = (TextView) vodCategory.findViewById(R.id.a05_more_text);
            //更多
            more.setText(data.getText());

            // At most five rows are drawn: row 0 in the large card, rows 1 to 4 in tui_img_03 to
            // tui_img_06. Rows after the fifth are not shown.
            int size = data.getRows().size();

            if (size > 0) {
                ImageView imageV = (ImageView) vodCategory.findViewById(R.id.tui_rel_img_01);
                String temp = data.getRows().get(0).getImageUrl();
                ImageLoader.display(temp, imageV, ImageLoader.defaultOptions());
                imageV.setTag(temp);
                TextView name1 = (TextView) vodCategory.findViewById(R.id.tui_rel_text_01);
                TextView name2 = (TextView) vodCategory.findViewById(R.id.tui_rel_text_02);
                TextView name3 = (TextView) vodCategory.findViewById(R.id.tui_rel_text_03);
                TextView num1 = (TextView) vodCategory.findViewById(R.id.tui_rel_text_04);
                name1.setText(data.getRows().get(0).getClipName());
                name2.setText(data.getRows().get(0).getOtherName());
                // The play count goes through the a05_string_09 format pattern; the image address
                // is also stored as the image view's tag.
                num1.setText(String.format(getResources().getString(R.string.a05_string_09), data.getRows().get(0).getPlayNum()));

                // Opens VideoDetail2Activity. The row's asset id is used as both assetId and
                // vodId, together with its update periods and the quality index read from
                // AppPreferences at tap time. A row whose category id equals the fixed id also
                // gets a typeName extra.
                vodCategory.findViewById(R.id.a05_tui_rel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.assetId = data.getRows().get(0).getAssetId();
                        channelInfo.updatePeriods = data.getRows().get(0).getUpdatePeriods();
                        channelInfo.vodId = data.getRows().get(0).getAssetId();
                        channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        intent.putExtra("ChannelInfo", channelInfo);
                        if (data.getRows().get(0).getCategoryId().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                            intent.putExtra("typeName", "综艺");
                        }
                        startActivity(intent);
                    }
                });

            }

            // Row 1 uses tui_img_03, tui_text_09 to 12 and the click area a05_tui_rel3. Rows 2 to
            // 4 follow the same step of one image and four texts.
            if (size > 1) {
                ImageView imageV = (ImageView) vodCategory.findViewById(R.id.tui_img_03);
                String temp = data.getRows().get(1).getImageUrl();
                ImageLoader.display(temp, imageV, ImageLoader.defaultOptions());
                imageV.setTag(temp);

                TextView name1 = (TextView) vodCategory.findViewById(R.id.tui_text_09);
                TextView name2 = (TextView) vodCategory.findViewById(R.id.tui_text_10);
                TextView name3 = (TextView) vodCategory.findViewById(R.id.tui_text_11);
                TextView num1 = (TextView) vodCategory.findViewById(R.id.tui_text_12);

                name1.setText(data.getRows().get(1).getClipName());
                name2.setText(data.getRows().get(1).getOtherName());
                num1.setText(String.format(getResources().getString(R.string.a05_string_09), data.getRows().get(1).getPlayNum()));

                vodCategory.findViewById(R.id.a05_tui_rel3).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.assetId = data.getRows().get(1).getAssetId();
                        channelInfo.updatePeriods = data.getRows().get(1).getUpdatePeriods();
                        channelInfo.vodId = data.getRows().get(1).getAssetId();
                        channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        intent.putExtra("ChannelInfo", channelInfo);
                        if (data.getRows().get(1).getCategoryId().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                            intent.putExtra("typeName", "综艺");
                        }
                        startActivity(intent);
                    }
                });

            }

            // Row 2 uses tui_img_04, tui_text_13 to 16 and the click area a05_tui_rel4.
            if (size > 2) {
                ImageView imageV = (ImageView) vodCategory.findViewById(R.id.tui_img_04);
                String temp = data.getRows().get(2).getImageUrl();
                ImageLoader.display(temp, imageV, ImageLoader.defaultOptions());
                imageV.setTag(temp);
                TextView name1 = (TextView) vodCategory.findViewById(R.id.tui_text_13);
                TextView name2 = (TextView) vodCategory.findViewById(R.id.tui_text_14);
                TextView name3 = (TextView) vodCategory.findViewById(R.id.tui_text_15);
                TextView num1 = (TextView) vodCategory.findViewById(R.id.tui_text_16);
                name1.setText(data.getRows().get(2).getClipName());
                name2.setText(data.getRows().get(2).getOtherName());
                num1.setText(String.format(getResources().getString(R.string.a05_string_09), data.getRows().get(2).getPlayNum()));

                vodCategory.findViewById(R.id.a05_tui_rel4).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.assetId = data.getRows().get(2).getAssetId();
                        channelInfo.updatePeriods = data.getRows().get(2).getUpdatePeriods();
                        channelInfo.vodId = data.getRows().get(2).getAssetId();
                        channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        intent.putExtra("ChannelInfo", channelInfo);
                        if (data.getRows().get(2).getCategoryId().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                            intent.putExtra("typeName", "综艺");
                        }
                        startActivity(intent);
                    }
                });

            }

            // Row 3 uses tui_img_05, tui_text_17 to 20 and the click area a05_tui_rel5.
            if (size > 3) {
                ImageView imageV = (ImageView) vodCategory.findViewById(R.id.tui_img_05);
                String temp = data.getRows().get(3).getImageUrl();
                ImageLoader.display(temp, imageV, ImageLoader.defaultOptions());
                imageV.setTag(temp);
                TextView name1 = (TextView) vodCategory.findViewById(R.id.tui_text_17);
                TextView name2 = (TextView) vodCategory.findViewById(R.id.tui_text_18);
                TextView name3 = (TextView) vodCategory.findViewById(R.id.tui_text_19);
                TextView num1 = (TextView) vodCategory.findViewById(R.id.tui_text_20);
                name1.setText(data.getRows().get(3).getClipName());
                name2.setText(data.getRows().get(3).getOtherName());
                num1.setText(String.format(getResources().getString(R.string.a05_string_09), data.getRows().get(3).getPlayNum()));

                vodCategory.findViewById(R.id.a05_tui_rel5).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.assetId = data.getRows().get(3).getAssetId();
                        channelInfo.updatePeriods = data.getRows().get(3).getUpdatePeriods();
                        channelInfo.vodId = data.getRows().get(3).getAssetId();
                        channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        intent.putExtra("ChannelInfo", channelInfo);
                        if (data.getRows().get(3).getCategoryId().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                            intent.putExtra("typeName", "综艺");
                        }
                        startActivity(intent);
                    }
                });

            }

            // Row 4 uses tui_img_06, tui_text_21 to 24 and the click area a05_tui_rel6.
            if (size > 4) {
                ImageView imageV = (ImageView) vodCategory.findViewById(R.id.tui_img_06);
                String temp = data.getRows().get(4).getImageUrl();
                ImageLoader.display(temp, imageV, ImageLoader.defaultOptions());
                imageV.setTag(temp);
                TextView name1 = (TextView) vodCategory.findViewById(R.id.tui_text_21);
                TextView name2 = (TextView) vodCategory.findViewById(R.id.tui_text_22);
                TextView name3 = (TextView) vodCategory.findViewById(R.id.tui_text_23);
                TextView num1 = (TextView) vodCategory.findViewById(R.id.tui_text_24);
                name1.setText(data.getRows().get(4).getClipName());
                name2.setText(data.getRows().get(4).getOtherName());
                num1.setText(String.format(getResources().getString(R.string.a05_string_09), data.getRows().get(4).getPlayNum()));

                vodCategory.findViewById(R.id.a05_tui_rel6).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.assetId = data.getRows().get(4).getAssetId();
                        channelInfo.updatePeriods = data.getRows().get(4).getUpdatePeriods();
                        channelInfo.vodId = data.getRows().get(4).getAssetId();
                        channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                        intent.putExtra("ChannelInfo", channelInfo);
                        if (data.getRows().get(4).getCategoryId().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                            intent.putExtra("typeName", "综艺");
                        }
                        startActivity(intent);
                    }
                });

            }
            // Synchronous recursion: every following section with rows is drawn within this same
            // call, until the walk reaches a section without rows or the end of the list.
            renderCategoryAt(pos + 1);
        } else {
            // A section whose text equals the food-recommendation title pulls type 6; any other
            // section without rows pulls member adverts with type 5. Either way this call does not
            // recurse, and onSuccess resumes the walk. If the request fails, the remaining
            // sections stay undrawn.
            if (data.getText().equals("推荐美食")) {
                foodContainer = currentContainer;
                requestHelper.start(6, dataCallback);
            } else {
                promoContainer = currentContainer;
                requestHelper.start(5, dataCallback);
            }
        }
    }

    /**
     * Rebuilds the member-advert block in the given container from the first three promotionItems;
     * any further items are ignored. Each slot gets a title, a discount price, a struck-through
     * original price and an image. Its click handler picks a target by the advert type at tap
     * time.
     */
    private void renderPromotions(LinearLayout container) {
        if (container == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.a05_view_memberview, null);
        container.removeAllViews();
        container.addView(rootView);

        // The more row sends message 16 as a broadcast through SocialShareHelper.
        rootView.findViewById(R.id.a05_live_more_rel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialShareHelper.getInstance().sendMessageBroadcast(getActivity(), 16);
            }
        });

        ImageView img1 = (ImageView) rootView.findViewById(R.id.img1);
        ImageView img2 = (ImageView) rootView.findViewById(R.id.img2);
        ImageView img3 = (ImageView) rootView.findViewById(R.id.img3);
        TextView title1 = (TextView) rootView.findViewById(R.id.text1);
        TextView text2 = (TextView) rootView.findViewById(R.id.text2);
        TextView text3 = (TextView) rootView.findViewById(R.id.text3);
        TextView title2 = (TextView) rootView.findViewById(R.id.text4);
        TextView text5 = (TextView) rootView.findViewById(R.id.text5);
        TextView text6 = (TextView) rootView.findViewById(R.id.text6);
        TextView title3 = (TextView) rootView.findViewById(R.id.text7);
        TextView text8 = (TextView) rootView.findViewById(R.id.text8);
        TextView text9 = (TextView) rootView.findViewById(R.id.text9);
        // setFlags replaces the whole flag set with strike-through alone, which drops
        // anti-aliasing. The next call turns anti-aliasing back on, so these two lines must stay
        // together and in this order.
        text3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text3.getPaint().setAntiAlias(true);
        text6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text6.getPaint().setAntiAlias(true);
        text9.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text9.getPaint().setAntiAlias(true);

        // Slots follow the index: 0 uses img1 and text1 to text3, 1 uses img2 and text4 to text6,
        // 2 uses img3 and text7 to text9.
        for (int i = 0; i < promotionItems.size(); i++) {
            switch (i) {
                case 0:
                    title1.setText(promotionItems.get(i).getTitle());
                    // An empty discount price hides both prices and the ding1 view, leaving only
                    // the title and image. Otherwise both prices get the prefix from
                    // R.string.yuan.
                    if (promotionItems.get(i).getDiscountPrice().equals("")){
                        text2.setVisibility(View.GONE);
                        text3.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ding1).setVisibility(View.GONE);
                    }else {
                        text2.setText(getString(R.string.yuan) + promotionItems.get(i).getDiscountPrice());
                        text3.setText(getString(R.string.yuan) + promotionItems.get(i).getOriginalPrice());
                    }
                    ImageLoader.display(promotionItems.get(i).getImgPath(), img1, ImageLoader.defaultOptions());
                    // The index is captured for the listener, which reads promotionItems at tap
                    // time instead of keeping the item itself.
                    final int pos = i;
                    img1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // h5 opens YZ_WebActivity with only the url. order routes by sign-in
                            // state. vod and channel open the two video detail screens using
                            // joinCode.
                            if (promotionItems.get(pos).getMemberAdvertType().equals("h5")){
                                Intent intent = new Intent(getActivity(), YZ_WebActivity.class);
                                intent.putExtra("url", promotionItems.get(pos).getUrlPath());
                                startActivity(intent);
                            }else if (promotionItems.get(pos).getMemberAdvertType().equals("order")){
                                // A user type of "1" counts as signed in here. With an empty phone
                                // number the phone-binding screen opens, otherwise
                                // O16_LiuliangActivity. Any other user type goes to login.
                                if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                                    if (AppPreferences.getInstance(getActivity()).getUserInfo().getPhoneNum().equals("")) {
                                        getActivity().startActivity(new Intent(getActivity(), O11_BindingPhoneActivity.class));
                                    } else {
                                        getActivity().startActivity(new Intent(getActivity(), O16_LiuliangActivity.class));
                                    }
                                } else {
                                    getActivity().startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                                }
                            }else if (promotionItems.get(pos).getMemberAdvertType().equals("vod")){
                                // joinCode becomes vodId, and extra is the literal string NULL. No
                                // asset id or update periods are set on this path.
                                Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                ChannelInfo channelInfo = new ChannelInfo();
                                channelInfo.vodId = promotionItems.get(pos).getJoinCode();
                                channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                                channelInfo.extra = "NULL";
                                intent.putExtra("ChannelInfo", channelInfo);
                                getActivity().startActivity(intent);
                            }else if (promotionItems.get(pos).getMemberAdvertType().equals("channel")){
                                // joinCode becomes channelCode, the stored quality goes into
                                // streamType, and type is the literal string NULL.
                                Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                                ChannelInfo channelInfo = new ChannelInfo();
                                channelInfo.channelCode = promotionItems.get(pos).getJoinCode();
                                channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                                channelInfo.type = "NULL";
                                intent.putExtra("ChannelInfo", channelInfo);
                                getActivity().startActivity(intent);
                            }else {
                                // Only slot 0 has this fallback: an unknown advert type sends
                                // message 7 as a broadcast. Slots 1 and 2 do nothing for such a
                                // type.
                                SocialShareHelper.getInstance().sendMessageBroadcast(getActivity(), 7);
                            }
                        }
                    });
                    break;
                case 1:
                    // Slot 1 repeats slot 0 with img2, text4 to text6 and ding2.
                    title2.setText(promotionItems.get(i).getTitle());
                    if (promotionItems.get(i).getDiscountPrice().equals("")){
                        text5.setVisibility(View.GONE);
                        text6.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ding2).setVisibility(View.GONE);
                    }else {
                        text5.setText(getString(R.string.yuan) + promotionItems.get(i).getDiscountPrice());
                        text6.setText(getString(R.string.yuan) + promotionItems.get(i).getOriginalPrice());
                    }
                    ImageLoader.display(promotionItems.get(i).getImgPath(), img2, ImageLoader.defaultOptions());
                    final int pos1 = i;
                    img2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (promotionItems.get(pos1).getMemberAdvertType().equals("h5")){
                                Intent intent = new Intent(getActivity(), YZ_WebActivity.class);
                                intent.putExtra("url", promotionItems.get(pos1).getUrlPath());
                                startActivity(intent);
                            }else if (promotionItems.get(pos1).getMemberAdvertType().equals("order")){
                                if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                                    if (AppPreferences.getInstance(getActivity()).getUserInfo().getPhoneNum().equals("")) {
                                        getActivity().startActivity(new Intent(getActivity(), O11_BindingPhoneActivity.class));
                                    } else {
                                        getActivity().startActivity(new Intent(getActivity(), O16_LiuliangActivity.class));
                                    }
                                } else {
                                    getActivity().startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                                }
                            }else if (promotionItems.get(pos1).getMemberAdvertType().equals("vod")){
                                Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                ChannelInfo channelInfo = new ChannelInfo();
                                channelInfo.vodId = promotionItems.get(pos1).getJoinCode();
                                channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                                channelInfo.extra = "NULL";
                                intent.putExtra("ChannelInfo", channelInfo);
                                getActivity().startActivity(intent);
                            }else if (promotionItems.get(pos1).getMemberAdvertType().equals("channel")){
                                Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                                ChannelInfo channelInfo = new ChannelInfo();
                                channelInfo.channelCode = promotionItems.get(pos1).getJoinCode();
                                channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                                channelInfo.type = "NULL";
                                intent.putExtra("ChannelInfo", channelInfo);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:
                    // Slot 2 repeats slot 0 with img3, text7 to text9 and ding3. Like slot 1, it
                    // has no fallback for an unknown type.
                    title3.setText(promotionItems.get(i).getTitle());
                    if (promotionItems.get(i).getDiscountPrice().equals("")){
                        text8.setVisibility(View.GONE);
                        text9.setVisibility(View.GONE);
                        rootView.findViewById(R.id.ding3).setVisibility(View.GONE);
                    }else {
                        text8.setText(getString(R.string.yuan) + promotionItems.get(i).getDiscountPrice());
                        text9.setText(getString(R.string.yuan) + promotionItems.get(i).getOriginalPrice());
                    }
                    ImageLoader.display(promotionItems.get(i).getImgPath(), img3, ImageLoader.defaultOptions());
                    final int pos2 = i;
                    img3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (promotionItems.get(pos2).getMemberAdvertType().equals("h5")){
                                Intent intent = new Intent(getActivity(), YZ_WebActivity.class);
                                intent.putExtra("url", promotionItems.get(pos2).getUrlPath());
                                startActivity(intent);
                            }else if (promotionItems.get(pos2).getMemberAdvertType().equals("order")){
                                if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                                    if (AppPreferences.getInstance(getActivity()).getUserInfo().getPhoneNum().equals("")) {
                                        getActivity().startActivity(new Intent(getActivity(), O11_BindingPhoneActivity.class));
                                    } else {
                                        getActivity().startActivity(new Intent(getActivity(), O16_LiuliangActivity.class));
                                    }
                                } else {
                                    getActivity().startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                                }
                            }else if (promotionItems.get(pos2).getMemberAdvertType().equals("vod")){
                                Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                                ChannelInfo channelInfo = new ChannelInfo();
                                channelInfo.vodId = promotionItems.get(pos2).getJoinCode();
                                channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                                channelInfo.extra = "NULL";
                                intent.putExtra("ChannelInfo", channelInfo);
                                getActivity().startActivity(intent);
                            }else if (promotionItems.get(pos2).getMemberAdvertType().equals("channel")){
                                Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                                ChannelInfo channelInfo = new ChannelInfo();
                                channelInfo.channelCode = promotionItems.get(pos2).getJoinCode();
                                channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                                channelInfo.type = "NULL";
                                intent.putExtra("ChannelInfo", channelInfo);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Drives the home-page load as a chain of requests that share one requestHelper. The order is
     * 1 (carousel), then 8 (flip list), then 2 (live channels), then 3 (category list). The
     * category list then walks the sections one by one; a section with no rows pulls 6 (food) or 5
     * (member adverts) before the walk goes on. Each step starts the next one itself. Moving a
     * start call or changing a type number reorders or cuts the chain.
     */
    private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {
        @Override
        public Message doRequest() {
            Message message = null;

            // The type is read from requestHelper when the request runs, so it is always that of
            // the last start call. Only one request of this chain can be in flight at a time.
            switch (requestHelper.getRequestType()) {
                case 1://首页轮播
                    // Every request reads the user code from AppPreferences at the moment it runs,
                    // so later steps use whatever user is stored by then.
                    message = new ServerApi().getCarousel(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode());
                    break;
                case 2://直播
                    // Live channels for the strip; the last argument is passed through exactly as
                    // written.
                    message = new ServerApi().getBaseChannels(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode(), "10");
                    break;
                case 3://首页电视直播下面的列表
                    message = new ServerApi().getVodHome(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode());
                    break;
                case 5:
                    message = new ServerApi().getMemberAdverts(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode());
                    break;
                case 6://推荐美食
                case 7://推荐美食第二次
                    // Types 6 and 7 send the same request: offset pageOffset, page size 5 (which
                    // matches the += 5 on success), a fixed city name, and the stored latitude and
                    // longitude. Only onSuccess tells the two types apart.
                    message = new ServerApi().getMoreRecommend(getActivity(),pageOffset,5,"长沙",
                            AppPreferences.getInstance(getActivity()).getLatitude(),AppPreferences.getInstance(getActivity()).getLongitude());
                    break;
                case 8:
                    message = new ServerApi().getFlipList(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode());
                    break;
                default:
                    break;
            }

            // A type without a case leaves message null, and that null is returned.
            return message;
        }

        // After a failure the refresh gesture is ended and refreshBlocked is cleared, so the next pull
        // reloads from step 1. Only a failed 1 or 8 moves on to the next step. A failure of 2, 3,
        // 5, 6 or 7 ends the chain, and later sections stay empty until a refresh.
        @Override
        public void onFailure(Message msg) {
            scrollView.refreshComplete();

            refreshBlocked = false;

            // A failed carousel still loads the flip list, and a failed flip list still loads live
            // channels, so the top of the page can fill even when the first steps fail.
            if (requestHelper.getRequestType() == 1) {
                requestHelper.start(8, dataCallback);
            } else if (requestHelper.getRequestType() == 8) {
                requestHelper.start(2, dataCallback);
            }
        }

        @Override
        public void onSuccess(Message msg) {
            switch (requestHelper.getRequestType()) {
                case 1://首页轮播
                    // homeData keeps the whole carousel response. When it is null, the banner and
                    // recommendation lists keep their old contents and the chain still moves on to
                    // 8.
                    homeData = (com.ct.iptv.entitys.VodSection) msg.obj;
                    if (homeData != null) {
                        bannerItems.clear();
                        bannerItems.addAll(homeData.getPrimaryItems());
                        presenter.setData(getActivity(), pager, viewGroup, pagerParentView, title, bannerItems);
                        // Recommendations are only stored here. They are drawn when the live step
                        // runs renderLive, so they appear only after a successful live step.
                        recommendItems.clear();
                        recommendItems.addAll(homeData.getSecondaryItems());
                    }
                    // Started whether or not the carousel response held data.
                    requestHelper.start(8, dataCallback);
                    break;
                case 2://直播
                    // A response that is not a list stops the chain here: nothing renders, type 3
                    // is not started, and the refresh gesture is not ended on this path.
                    if (msg.obj instanceof List) {
                        liveItems.clear();
                        liveItems.addAll((List<MediaInfo>) msg.obj);
                        // Draws the live strip and then, through renderRecommend, the
                        // recommendation block from the items stored in step 1.
                        renderLive();
                        requestHelper.start(3, dataCallback);
                    }
                    break;
                case 3://首页电视直播下面的列表
                    // Clearing refreshBlocked lets the next pull-to-refresh reload. The flag is
                    // cleared only here, on failure, and in onPause.
                    refreshBlocked = false;
                    vodCategories.clear();
                    // The walk restarts at section 0, so every section that is still present is
                    // drawn again into its container.
                    vodCategories.addAll((List<VodSection>) msg.obj);
                    renderCategoryAt(0);
                    break;
                case 5:
                    // Adverts replace the list and go into promoContainer, set by the section that
                    // paused the walk. The walk then resumes after that section.
                    promotionItems.clear();
                    promotionItems.addAll((List<MemberAdvert>) msg.obj);
                    renderPromotions(promoContainer);
                    renderCategoryAt(currentIndex + 1);
                    break;
                case 6://推荐美食

                    // Food is the only success step here that ends the refresh, besides onPause.
                    scrollView.refreshComplete();//下拉刷新

                    foodItems.clear();
                    foodItems.addAll((List<ApiResponse>) msg.obj);
                    // Moves to the next page for the following food request; after the first load
                    // the offset is 5.
                    pageOffset +=5;
                    renderFood(foodContainer);
                    // Resumes the walk with the section after the food section.
                    renderCategoryAt(currentIndex + 1);

                    break;
                case 7://推荐美食第二次

                    // Food refresh button: the same refill and page step as type 6, but the walk
                    // is not resumed, because it has already passed the food section.
                    foodItems.clear();
                    foodItems.addAll((List<ApiResponse>) msg.obj);
                    pageOffset +=5;

                    renderFood(foodContainer);
                    break;
                case 8:
                    gridItems.clear();
                    gridItems.addAll((List<MediaDetail>) msg.obj);

                    // The marquee is built only once per created view; later flip-list loads only
                    // refill gridItems.
                    if(firstLoad) {
                        firstLoad = false;
                        renderMarquee();
                    }

                    // Continues the chain with the live channels.
                    requestHelper.start(2, dataCallback);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Required by ResultCallback; anything passed to this fragment through it is ignored.
     */
    @Override
    public void onResult(String data) { }

    /**
     * Runs initViews only when the fragment is visible and a created view is waiting for it.
     * Clearing pendingLoad first means repeated calls while visible do not rebuild the page. If
     * the view is not visible yet, pendingLoad stays set for a later call.
     */
    @Override
    protected void loadData() {
        if (visible && pendingLoad) {
            pendingLoad = false;
            initViews();
        }
    }

    /**
     * Keeps the activity as host when it implements ResultCallback; a failed cast is ignored and
     * host is left as it was. notifyHost also calls this, so super.onAttach runs again on each
     * more tap.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            host = (ResultCallback) activity;
        } catch (Exception e) { }

        super.onAttach(activity);
    }

    /**
     * Inflates a new root every time and marks it for loading. loadData then builds it at once
     * when the fragment is already visible. firstLoad is reset so that the new view gets its own
     * marquee.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.a05_home_activity, container, false);
        pendingLoad = true;//刷新控制
        firstLoad = true;//第一次加载控制
        loadData();//加载数据
        return rootView;
    }

    /**
     * Prepares a freshly created view: new empty lists, the scroll content, every container, a new
     * carousel controller and the refresh listener. It then starts the chain at type 1. It must
     * run before any render method, since they all use the lists and containers set here.
     */
    private void initViews() {

        // The start-page advert stored in AppPreferences, read once per built view.
        final MediaDetail startPage = AppPreferences.getInstance(getActivity()).getElasticStartPage();//获取开机广告
        // The start-page advert is shown only when one is stored and its URL is not empty. It is
        // posted, so the popup is shown once rootView is attached and has a window token.
        if (startPage != null && !startPage.getUrl().equals("")){
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showAdvertisement(rootView, startPage);
                }
            });
        }

        // New lists for each built view, so no render step sees entries left over from an earlier
        // view.
        bannerItems = new ArrayList<MediaDetail>();
        recommendItems = new ArrayList<MediaDetail>();
        gridItems = new ArrayList<MediaDetail>();
        liveItems = new ArrayList<MediaInfo>();
        vodCategories = new ArrayList<VodSection>();
        foodItems = new ArrayList<ApiResponse>();
        promotionItems = new ArrayList<MemberAdvert>();
        scrollView = (RefreshScrollView) rootView.findViewById(R.id.a05_refresh_scrollview);
        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All home content lives in this one inflated child added to the refresh scroll view, and
        // every container below is looked up inside it.
        @SuppressLint("InflateParams") View view1 = inflater1.inflate(R.layout.a05_scrollview_addview, null);
        scrollView.addChild(view1);
        //轮播图
        pagerParentView = (RelativeLayout) view1.findViewById(R.id.a05_pager_parentview);
        pager = (AdvViewPager) view1.findViewById(R.id.a05_pager_viewpager);
        title = (TextView) view1.findViewById(R.id.a05_pager_title);
        viewGroup = (LinearLayout) view1.findViewById(R.id.a05_pager_viewgroup);
        //直播
        liveViewContainer = (LinearLayout) view1.findViewById(R.id.a05_add_liveview);
        marqueeContainer = (LinearLayout) view1.findViewById(R.id.a05_add_marquee);
        container1 = (LinearLayout) view1.findViewById(R.id.a05_add_view1);
        container2 = (LinearLayout) view1.findViewById(R.id.a05_add_view2);
        container3 = (LinearLayout) view1.findViewById(R.id.a05_add_view3);
        container4 = (LinearLayout) view1.findViewById(R.id.a05_add_view4);
        container5 = (LinearLayout) view1.findViewById(R.id.a05_add_view5);
        container6 = (LinearLayout) view1.findViewById(R.id.a05_add_view6);
        //推荐
        recommendContainer = (LinearLayout) view1.findViewById(R.id.a05_add_tuijian);

        // A new carousel controller for each view; onDestroyView stops the current one.
        presenter = new BannerView();

        // A pull-to-refresh reloads only after refreshBlocked has been cleared, by a loaded category
        // list, a failure or a pause. Otherwise the gesture is just ended. A reload resets the
        // food paging and restarts the chain from the carousel.
        scrollView.setonRefreshListener(new RefreshScrollView.RefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshBlocked) {
                    pageOffset = 0;
                    requestHelper.start(1, dataCallback);
                } else {
                    scrollView.refreshComplete();
                }
            }
        }) ;

        // First request of the chain. Each later step is started from dataCallback.
        requestHelper.start(1, dataCallback);
    }
    
    /**
     * Redraws the latest-recommendations block from recommendItems, using a05_view_tuiview in
     * strip mode (large card hidden, strip shown). At most six items are drawn: slot j uses
     * tui_img_0(j+1), texts 4j+1 to 4j+4 and click area a05_tui_rel(j+1). Example: j = 3 uses
     * tui_img_04, tui_text_13 to 16 and a05_tui_rel4. Items of type vod are shown and opened as
     * on-demand videos; any other type is treated as a live channel.
     */
    @SuppressLint("InflateParams")
    private void renderRecommend() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tuiAddView = inflater.inflate(R.layout.a05_view_tuiview, null);
        recommendContainer.removeAllViews();
        recommendContainer.addView(tuiAddView);

        // Only the header text is set in this mode; no listener is attached to the more row here.
        tuiAddView.findViewById(R.id.a05_more_text1).setVisibility(View.GONE);
        tuiAddView.findViewById(R.id.a05_tui_lin).setVisibility(View.VISIBLE);
        tuiAddView.findViewById(R.id.a05_tui_rel).setVisibility(View.GONE);
        TextView more = (TextView) tuiAddView.findViewById(R.id.a05_more_text);
        more.setText("最新推荐");

        // Items after the sixth match no slot and are skipped.
        int size = recommendItems.size();
        for (int j = 0; j < size; j++) {
            if (j == 0) {
                ImageView img = (ImageView) tuiAddView.findViewById(R.id.tui_img_01);
                TextView text1 = (TextView) tuiAddView.findViewById(R.id.tui_text_01);
                TextView text2 = (TextView) tuiAddView.findViewById(R.id.tui_text_02);
                TextView text3 = (TextView) tuiAddView.findViewById(R.id.tui_text_03);
                TextView text4 = (TextView) tuiAddView.findViewById(R.id.tui_text_04);
                // vod items use firstImage, clipName, otherName and playNum; all others use
                // photoPath, channelName, description and countNum. The third text view of the
                // slot is left as inflated.
                if (recommendItems.get(j).getType().equals("vod")) {
                    String temp = recommendItems.get(j).getFirstImage();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getClipName());
                    text2.setText(recommendItems.get(j).getOtherName());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getPlayNum()));
                    final int item_pos = j;
                    // Opens VideoDetail2Activity with the asset id as both ids. A typeCode equal
                    // to the fixed id adds the typeName extra.
                    tuiAddView.findViewById(R.id.a05_tui_rel1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.updatePeriods = recommendItems.get(item_pos).getUpdatePeriods();
                            channelInfo.vodId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (recommendItems.get(item_pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    String temp = recommendItems.get(j).getPhotoPath();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getChannelName());
                    text2.setText(recommendItems.get(j).getDescription());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getCountNum()));
                    final int temp_pos = j;
                    // Non-vod items open VideoDetail1Activity by channel code, with the stored
                    // quality as streamType and the literal NULL as type.
                    tuiAddView.findViewById(R.id.a05_tui_rel1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.channelCode = recommendItems.get(temp_pos).getChannelCode();
                            channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.type = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            startActivity(intent);
                        }
                    });
                }
            }
            // Slot 1 uses tui_img_02, tui_text_05 to 08 and a05_tui_rel2. Slots 2 to 5 continue
            // the same pattern.
            if (j == 1) {
                ImageView img = (ImageView) tuiAddView.findViewById(R.id.tui_img_02);
                TextView text1 = (TextView) tuiAddView.findViewById(R.id.tui_text_05);
                TextView text2 = (TextView) tuiAddView.findViewById(R.id.tui_text_06);
                TextView text3 = (TextView) tuiAddView.findViewById(R.id.tui_text_07);
                TextView text4 = (TextView) tuiAddView.findViewById(R.id.tui_text_08);
                if (recommendItems.get(j).getType().equals("vod")) {
                    String temp = recommendItems.get(j).getFirstImage();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getClipName());
                    text2.setText(recommendItems.get(j).getOtherName());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getPlayNum()));
                    final int item_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel2).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.updatePeriods = recommendItems.get(item_pos).getUpdatePeriods();
                            channelInfo.vodId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (recommendItems.get(item_pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    String temp = recommendItems.get(j).getPhotoPath();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getChannelName());
                    text2.setText(recommendItems.get(j).getDescription());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getCountNum()));
                    final int temp_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel2).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.channelCode = recommendItems.get(temp_pos).getChannelCode();
                            channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.type = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            startActivity(intent);
                        }
                    });
                }
            }
            if (j == 2) {
                ImageView img = (ImageView) tuiAddView.findViewById(R.id.tui_img_03);
                TextView text1 = (TextView) tuiAddView.findViewById(R.id.tui_text_09);
                TextView text2 = (TextView) tuiAddView.findViewById(R.id.tui_text_10);
                TextView text3 = (TextView) tuiAddView.findViewById(R.id.tui_text_11);
                TextView text4 = (TextView) tuiAddView.findViewById(R.id.tui_text_12);
                if (recommendItems.get(j).getType().equals("vod")) {
                    String temp = recommendItems.get(j).getFirstImage();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getClipName());
                    text2.setText(recommendItems.get(j).getOtherName());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getPlayNum()));
                    final int item_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel3).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.updatePeriods = recommendItems.get(item_pos).getUpdatePeriods();
                            channelInfo.vodId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (recommendItems.get(item_pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    String temp = recommendItems.get(j).getPhotoPath();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getChannelName());
                    text2.setText(recommendItems.get(j).getDescription());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getCountNum()));
                    final int temp_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel3).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.channelCode = recommendItems.get(temp_pos).getChannelCode();
                            channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.type = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            startActivity(intent);
                        }
                    });
                }
            }
            if (j == 3) {
                ImageView img = (ImageView) tuiAddView.findViewById(R.id.tui_img_04);
                TextView text1 = (TextView) tuiAddView.findViewById(R.id.tui_text_13);
                TextView text2 = (TextView) tuiAddView.findViewById(R.id.tui_text_14);
                TextView text3 = (TextView) tuiAddView.findViewById(R.id.tui_text_15);
                TextView text4 = (TextView) tuiAddView.findViewById(R.id.tui_text_16);
                if (recommendItems.get(j).getType().equals("vod")) {
                    String temp = recommendItems.get(j).getFirstImage();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getClipName());
                    text2.setText(recommendItems.get(j).getOtherName());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getPlayNum()));
                    final int item_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel4).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.updatePeriods = recommendItems.get(item_pos).getUpdatePeriods();
                            channelInfo.vodId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (recommendItems.get(item_pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    String temp = recommendItems.get(j).getPhotoPath();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getChannelName());
                    text2.setText(recommendItems.get(j).getDescription());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getCountNum()));
                    final int temp_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel4).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.channelCode = recommendItems.get(temp_pos).getChannelCode();
                            channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.type = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            startActivity(intent);
                        }
                    });
                }
            }
            if (j == 4) {
                ImageView img = (ImageView) tuiAddView.findViewById(R.id.tui_img_05);
                TextView text1 = (TextView) tuiAddView.findViewById(R.id.tui_text_17);
                TextView text2 = (TextView) tuiAddView.findViewById(R.id.tui_text_18);
                TextView text3 = (TextView) tuiAddView.findViewById(R.id.tui_text_19);
                TextView text4 = (TextView) tuiAddView.findViewById(R.id.tui_text_20);
                if (recommendItems.get(j).getType().equals("vod")) {
                    String temp = recommendItems.get(j).getFirstImage();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getClipName());
                    text2.setText(recommendItems.get(j).getOtherName());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getPlayNum()));
                    final int item_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel5).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.updatePeriods = recommendItems.get(item_pos).getUpdatePeriods();
                            channelInfo.vodId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (recommendItems.get(item_pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    String temp = recommendItems.get(j).getPhotoPath();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getChannelName());
                    text2.setText(recommendItems.get(j).getDescription());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getCountNum()));
                    final int temp_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel5).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.channelCode = recommendItems.get(temp_pos).getChannelCode();
                            channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.type = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            startActivity(intent);
                        }
                    });
                }
            }
            if (j == 5) {
                ImageView img = (ImageView) tuiAddView.findViewById(R.id.tui_img_06);
                TextView text1 = (TextView) tuiAddView.findViewById(R.id.tui_text_21);
                TextView text2 = (TextView) tuiAddView.findViewById(R.id.tui_text_22);
                TextView text3 = (TextView) tuiAddView.findViewById(R.id.tui_text_23);
                TextView text4 = (TextView) tuiAddView.findViewById(R.id.tui_text_24);
                if (recommendItems.get(j).getType().equals("vod")) {
                    String temp = recommendItems.get(j).getFirstImage();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getClipName());
                    text2.setText(recommendItems.get(j).getOtherName());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getPlayNum()));
                    final int item_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel6).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.updatePeriods = recommendItems.get(item_pos).getUpdatePeriods();
                            channelInfo.vodId = recommendItems.get(item_pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (recommendItems.get(item_pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    String temp = recommendItems.get(j).getPhotoPath();
                    ImageLoader.display(temp, img, ImageLoader.defaultOptions());
                    img.setTag(temp);
                    text1.setText(recommendItems.get(j).getChannelName());
                    text2.setText(recommendItems.get(j).getDescription());
                    text4.setText(String.format(getResources().getString(R.string.a05_string_09), recommendItems.get(j).getCountNum()));
                    final int temp_pos = j;
                    tuiAddView.findViewById(R.id.a05_tui_rel6).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.channelCode = recommendItems.get(temp_pos).getChannelCode();
                            channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.type = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the marquee block with a new a05_add_marquee view and gives its UPMarqueeView one
     * item per flip-list entry. It runs only on the first type 8 success of each created view.
     */
    private void renderMarquee() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.a05_add_marquee, null);
        marqueeContainer.removeAllViews();
        marqueeContainer.addView(view);

        marqueeView = (UPMarqueeView) view.findViewById(R.id.up_view);
        // renderGrid appends to marqueeViews, so the items of an earlier view are cleared first.
        marqueeViews.clear();
        renderGrid();
        marqueeView.setViews(marqueeViews);
    }

    /**
     * Rebuilds the live strip: the fixed remote-control entry first, then one entry per live
     * channel in liveItems order, and finally the recommendation block. renderRecommend is called
     * only from here, so a failed live step also leaves the recommendations undrawn.
     */
    @SuppressLint("InflateParams")
    private void renderLive() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.a05_view_liveview, null);
        liveViewContainer.removeAllViews();
        liveViewContainer.addView(rootView);

        // The more row sends message 7 as a broadcast through SocialShareHelper.
        rootView.findViewById(R.id.a05_live_more_rel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialShareHelper.getInstance().sendMessageBroadcast(getActivity(), 7);
            }
        });

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.a05_liveview_addlin);
        linearLayout.removeAllViews();
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.a05_view_livechildview, linearLayout, false);
        ImageView childImg = (ImageView) child.findViewById(R.id.a05_livechild_img);
        TextView childTxt = (TextView) child.findViewById(R.id.a05_livechild_txt);
        // The fixed first entry shows the left spacer and hides the right one. Channel entries
        // hide the left spacer, and only the last channel shows the right one.
        child.findViewById(R.id.a05_view_left).setVisibility(View.VISIBLE);
        child.findViewById(R.id.a05_view_right).setVisibility(View.GONE);
        childImg.setImageDrawable(getResources().getDrawable(R.drawable.button_mycontrol));
        childTxt.setText("我的遥控器");
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users (type "1") are checked for a bound device before anything opens;
                // everyone else goes straight to login.
                if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                    // Starts a one-off binding check on requestHelper with its own callback,
                    // passing type 3 to start. A failure is ignored and gives the user no
                    // feedback.
                    requestHelper.start(3, new TimeoutRequest.RequestCallback() {
                        @Override
                        public Message doRequest() {
                            return new ServerApi().checkBind(getActivity(), AppPreferences.getInstance(getActivity()).getUserInfo().getUserCode());
                        }

                        @Override
                        public void onSuccess(Message msg) {
                            BindInfo info = (BindInfo) msg.obj;
                            // An isBind of "1" opens the remote control with the device mac and
                            // topUserId. A null response or any other value leads to phone binding
                            // when no phone number is stored, and to CaptureActivity otherwise.
                            if (null != info && info.getIsBind().equals("1")) {
                                Intent intent = new Intent(getActivity(), Remote_control_Activity.class);
                                intent.putExtra("mac", info.getMac());
                                intent.putExtra("topUserId", info.getTopUserId());
                                startActivity(intent);
                            } else {
                                if (AppPreferences.getInstance(getActivity()).getUserInfo().getPhoneNum().equals("")) {
                                    Intent intent = new Intent(getActivity(), O11_BindingPhoneActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Message msg) {
                        }
                    });
                } else {
                    startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                }
            }
        });
        linearLayout.addView(child);

        for (int i = 0; i < liveItems.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.a05_view_livechildview, linearLayout, false);
            ImageView img = (ImageView) v.findViewById(R.id.a05_livechild_img);
            TextView txt = (TextView) v.findViewById(R.id.a05_livechild_txt);
            // Logos load with logoOptions instead of defaultOptions, and the logo path is also
            // kept as the image view's tag.
            ImageLoader.display(liveItems.get(i).getLogoPath(), img, ImageLoader.logoOptions());
            img.setTag(liveItems.get(i).getLogoPath());
            txt.setText(liveItems.get(i).getProgramName());
            // Only the last channel entry shows the right spacer; every channel entry hides the
            // left one.
            if (i == (liveItems.size() - 1)) {
                v.findViewById(R.id.a05_view_left).setVisibility(View.GONE);
                v.findViewById(R.id.a05_view_right).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.a05_view_left).setVisibility(View.GONE);
                v.findViewById(R.id.a05_view_right).setVisibility(View.GONE);
            }
            // Index captured for the listener; the tap reads liveItems at that index when it
            // happens.
            final int pos = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaInfo channel = liveItems.get(pos);
                    Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                    ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.channelCode = channel.getChannelCode();
                    channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                    channelInfo.type = "NULL";
                    intent.putExtra("ChannelInfo", channelInfo);
                    startActivity(intent);
                }
            });
            linearLayout.addView(v);
        }

        renderRecommend();
    }

    /**
     * Builds one marquee item per gridItems entry and appends it to marqueeViews without clearing;
     * renderMarquee clears first. Picture and title depend on type. h5 and order use imgPath and
     * title, channel uses photoPath and channelName. vod uses photoPath and title when assetId is
     * empty, otherwise firstImage and clipName. An item of unknown type is still added, with
     * nothing set, and tapping it does nothing.
     */
    private void renderGrid() {
        for (int i = 0; i < gridItems.size(); i++) {
            LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.f01_item_view, null);
            ImageView imageView = (ImageView) child.findViewById(R.id.iv_image);
            TextView textView = (TextView) child.findViewById(R.id.tv_title);
            if (gridItems.get(i).getType().equals("h5")) {
                ImageLoader.display(gridItems.get(i).getImgPath(), imageView, ImageLoader.defaultOptions());
                textView.setText(gridItems.get(i).getTitle());
            } else if (gridItems.get(i).getType().equals("vod")) {
                if (gridItems.get(i).getAssetId().equals("")) {
                    ImageLoader.display(gridItems.get(i).getPhotoPath(), imageView, ImageLoader.defaultOptions());
                    textView.setText(gridItems.get(i).getTitle());
                } else {
                    ImageLoader.display(gridItems.get(i).getFirstImage(), imageView, ImageLoader.defaultOptions());
                    textView.setText(gridItems.get(i).getClipName());
                }
            } else if (gridItems.get(i).getType().equals("channel")) {
                ImageLoader.display(gridItems.get(i).getPhotoPath(), imageView, ImageLoader.defaultOptions());
                textView.setText(gridItems.get(i).getChannelName());
            } else if (gridItems.get(i).getType().equals("order")) {
                ImageLoader.display(gridItems.get(i).getImgPath(), imageView, ImageLoader.defaultOptions());
                textView.setText(gridItems.get(i).getTitle());
            }
            final int pos = i;
            child.findViewById(R.id.ll_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gridItems.get(pos).getType().equals("h5")) {
                        Intent intent;
                        // h5 links containing the checked substring open YZ_WebActivity with only
                        // the url. All other links open WebActivity with the title and getUrl as
                        // imgUrl.
                        if (gridItems.get(pos).getUrlPath().contains("youzan")) {
                            intent = new Intent(getActivity(), YZ_WebActivity.class);
                            intent.putExtra("url", gridItems.get(pos).getUrlPath());
                        } else {
                            intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", gridItems.get(pos).getUrlPath());
                            intent.putExtra("title", gridItems.get(pos).getTitle());
                            intent.putExtra("imgUrl", gridItems.get(pos).getUrl());
                        }
                        getActivity().startActivity(intent);
                    } else if (gridItems.get(pos).getType().equals("vod")) {
                        // An empty assetId means the video opens by vodCode alone. Otherwise it
                        // opens by assetId with update periods, plus the typeName extra for the
                        // fixed type code; both paths set extra to the literal NULL.
                        if (gridItems.get(pos).getAssetId().equals("")) {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.vodId = gridItems.get(pos).getVodCode();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.extra = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                            ChannelInfo channelInfo = new ChannelInfo();
                            channelInfo.assetId = gridItems.get(pos).getAssetId();
                            channelInfo.updatePeriods = gridItems.get(pos).getUpdatePeriods();
                            channelInfo.vodId = gridItems.get(pos).getAssetId();
                            channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                            channelInfo.extra = "NULL";
                            intent.putExtra("ChannelInfo", channelInfo);
                            if (gridItems.get(pos).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                                intent.putExtra("typeName", "综艺");
                            }
                            getActivity().startActivity(intent);
                        }
                    } else if (gridItems.get(pos).getType().equals("channel")) {
                        Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                        ChannelInfo channelInfo = new ChannelInfo();
                        channelInfo.channelCode = gridItems.get(pos).getChannelCode();
                        channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                        channelInfo.type = "NULL";
                        intent.putExtra("ChannelInfo", channelInfo);
                        getActivity().startActivity(intent);
                    } else if (gridItems.get(pos).getType().equals("order")) {
                        // Same sign-in routing as the adverts: type "1" with a phone number goes
                        // to O16_LiuliangActivity, type "1" without one goes to phone binding, and
                        // anyone else goes to login.
                        if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                            if (AppPreferences.getInstance(getActivity()).getUserInfo().getPhoneNum().equals("")) {
                                getActivity().startActivity(new Intent(getActivity(), O11_BindingPhoneActivity.class));
                            } else {
                                getActivity().startActivity(new Intent(getActivity(), O16_LiuliangActivity.class));
                            }
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                        }
                    }
                }
            });
            // Appended in gridItems order, which is the order the marquee shows them.
            marqueeViews.add(child);
        }
    }

    /**
     * Pausing clears refreshBlocked, so the next pull after returning reloads. It also ends any
     * refresh animation and calls requestHelper.stop.
     */
    @Override
    public void onPause() {
        super.onPause();

        refreshBlocked = false;

        // scrollView is null when the fragment pauses before initViews has ever run.
        if (scrollView != null) {
            scrollView.refreshComplete();
        }

        requestHelper.stop();
    }

    /**
     * The carousel's ticks end with the view they scroll; a recreated view builds a new carousel.
     */
    @Override
    public void onDestroyView() {
        // presenter is null only when initViews has never run in this fragment.
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroyView();
    }

    /**
     * Shows the start-page advert as a focusable full-screen popup over view, and dims the
     * activity window to half alpha until the popup is dismissed. Tapping the image routes by
     * advert type, like the flip-list items, and then closes the popup. The exception is an order
     * tap from a user who is not signed in, which opens login and leaves the popup open. An
     * unknown type does nothing. The close icon only dismisses.
     */
    public void showAdvertisement(View view, final MediaDetail startPage){
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.a04_home_advertisement, null);
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // The transparent background lets the dimmed activity show through around the advert
        // image.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The same LayoutParams object is set to alpha 0.5 now and back to 1.0 on dismiss, so the
        // window's other attributes are reapplied unchanged both times.
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.popup_window_anim);
        // Needs an anchor view that has a window token, which is why initViews posts this call on
        // rootView.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ImageView ad = (ImageView) v.findViewById(R.id.iv_home_advertisement);
        ImageLoader.display(startPage.getUrl(), ad,ImageLoader.defaultOptions());
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // h5 and vod and channel taps each start their screen and then dismiss. The h5
                // split on the checked substring matches the one the flip-list items use.
                if (startPage.getType().equals("h5")){
                    Intent intent;
                    if (startPage.getUrlPath().contains("youzan")){
                        intent = new Intent(getActivity(), YZ_WebActivity.class);
                        intent.putExtra("url", startPage.getUrlPath());
                    }else {
                        intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", startPage.getUrlPath());
                        intent.putExtra("title", startPage.getTitle());
                        intent.putExtra("imgUrl", startPage.getUrl());
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                }else if (startPage.getType().equals("vod")){
                    Intent intent = new Intent(getActivity(), VideoDetail2Activity.class);
                    ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.assetId = startPage.getAssetId();
                    channelInfo.updatePeriods = startPage.getUpdatePeriods();
                    channelInfo.vodId = startPage.getAssetId();
                    channelInfo.qualityIndex = AppPreferences.getInstance(getActivity()).getQuality();
                    channelInfo.extra = "NULL";
                    intent.putExtra("ChannelInfo", channelInfo);
                    if (startPage.getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")) {
                        intent.putExtra("typeName", "综艺");
                    }
                    startActivity(intent);
                    popupWindow.dismiss();
                }else if (startPage.getType().equals("channel")){
                    Intent intent = new Intent(getActivity(), VideoDetail1Activity.class);
                    ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.channelCode = startPage.getChannelCode();
                    channelInfo.streamType = AppPreferences.getInstance(getActivity()).getQuality();
                    channelInfo.type = "NULL";
                    intent.putExtra("ChannelInfo", channelInfo);
                    startActivity(intent);
                    popupWindow.dismiss();
                }else if (startPage.getType().equals("order")){
                    if (AppPreferences.getInstance(getActivity()).getUserInfo().getUserType().equals("1")) {
                        if (AppPreferences.getInstance(getActivity()).getUserInfo().getPhoneNum().equals("")) {
                            Intent intent = new Intent(getActivity(), O11_BindingPhoneActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), O16_LiuliangActivity.class);
                            getActivity().startActivity(intent);
                        }
                        // Dismissed only on the signed-in path; the login path below leaves the
                        // popup showing.
                        popupWindow.dismiss();
                    }else {
                        startActivity(new Intent(getActivity(), O04_LoginActivity.class));
                    }
                }
            }
        });
        // The close icon dismisses without opening anything, and that also restores the window
        // alpha through the dismiss listener.
        ImageView close = (ImageView) v.findViewById(R.id.iv_home_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
