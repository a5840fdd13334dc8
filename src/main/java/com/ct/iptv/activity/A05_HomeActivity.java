/*
 * Builds the home screen as a chain of network requests, where each success handler in
 * dataCallback starts the next one: banner and recommendations (type 1), then live channels (type
 * 2), then the VOD section list (type 3). The VOD sections are then rendered one at a time through
 * showSection and showVodSection. A section that has rows is drawn and the chain moves on at once,
 * while a section with no rows pauses the chain on a member advert request (type 5) or a food
 * request (type 6) and resumes from that handler. The chain keeps its place in shared fields:
 * currentSection, memberContainer, foodContainer and pageOffset. Pull-to-refresh restarts the
 * chain from type 1, and refreshComplete ends it when the sections run out, after type 6, or on
 * any failure. Nothing loads until a stored user code exists; without one, the login screen opens
 * and loading waits for message 3.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.device.DateUtil;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.entitys.MediaInfo;
import com.ct.iptv.entitys.MemberAdvert;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.banner.BannerView;
import com.ct.iptv.module.content.model.AlbumInfo;
import com.ct.iptv.module.content.model.ApiResponse;
import com.ct.iptv.module.content.model.ProgramDetail;
import com.ct.iptv.module.content.model.VideoInfo;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.vod.model.VodSection;
import com.ct.iptv.module.web.WebActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.owmDefile.RefreshScrollView;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/*********************************************************************************************************
 * 类描述：首页
 *********************************************************************************************************/
public class A05_HomeActivity extends BaseActivity {

	/**
	 * Target slot for member adverts. showVodSection sets it to the current section's slot just
	 * before starting request type 5, and the type 5 success handler renders into it. It stays
	 * null until a video-less section other than the food one has appeared, and showMemberSection
	 * does nothing for a null target.
	 */
	private LinearLayout memberContainer;
	/**
	 * Target slot for the food block. showVodSection sets it just before request type 6. The "换一批"
	 * button reuses it for type 7, so it must already point at a slot by the time that button
	 * exists.
	 */
	private LinearLayout foodContainer;

	/**
	 * Offset sent with food requests 6 and 7. Each successful food load adds 5 (the page size),
	 * and pull-to-refresh resets it to 0. Example: the first load asks for offset 0 and leaves 5;
	 * one tap on "换一批" asks for 5 and leaves 10; a refresh then asks for 0 again.
	 */
	private int pageOffset = 0;

	/**
	 * Content view inflated from a05_scrollview_addview and placed inside refreshScrollView.
	 * initViews looks up every home block below it through this view.
	 */
	private View scrollContentView;
	/**
	 * The pager's parent, the pager, its title view and its indicator group are passed together to
	 * bannerAdapter.setData each time type 1 succeeds.
	 */
	private RelativeLayout pagerParentView;
	private AdvViewPager advViewPager;
	private TextView pagerTitleView;
	private LinearLayout pagerIndicatorGroup;

	/**
	 * Pull-to-refresh host. Its refresh is ended by refreshComplete at the end of the section
	 * chain, after a type 6 success, and in onFailure.
	 */
	private RefreshScrollView refreshScrollView;
	/**
	 * Created once in initViews and given fresh banner items and the pager views on every type 1
	 * success.
	 */
	private BannerView bannerAdapter;
	/**
	 * Result of request type 1. It uses the entitys VodSection class, not the VodSection class
	 * held in vodSections. Its primary items feed the banner and its secondary items feed the
	 * recommendation block.
	 */
	private com.ct.iptv.entitys.VodSection homeData;
	/**
	 * Live channel block; showLiveSection empties and refills it on each type 2 success.
	 */
	private LinearLayout liveContainer;
	/**
	 * Recommendation block; showRecommendSection empties and refills it on each type 1 success.
	 */
	private LinearLayout recommendContainer;
	/**
	 * Six slots for VOD sections at positions 0 to 5, chosen in showVodSection. A position of 6 or
	 * more matches no case there and renders into sectionSlot1.
	 */
	private LinearLayout sectionSlot1;
	private LinearLayout sectionSlot2;
	private LinearLayout sectionSlot3;
	private LinearLayout sectionSlot4;
	private LinearLayout sectionSlot5;
	private LinearLayout sectionSlot6;
	/**
	 * Position of the section last passed to showVodSection. The chain waits at a video-less
	 * section until its type 5 or 6 request returns, so this still names that section when the
	 * handler resumes at currentSection + 1.
	 */
	private int currentSection;
	/**
	 * Slot picked for the current section. It is copied into memberContainer or foodContainer
	 * before an asynchronous request, because later sections replace it.
	 */
	private LinearLayout currentSectionContainer;

	/**
	 * These six lists are created once in onCreate and refilled in place with clear plus addAll.
	 * Click listeners read them by index when the click happens, so after a reload an index refers
	 * to the new contents.
	 */
	private List<MediaDetail> bannerItems;
	private List<MediaDetail> recommendItems;
	private List<MediaInfo> liveChannels;
	/**
	 * VOD sections from request type 3; showSection compares positions with its size to know when
	 * the chain ends.
	 */
	private List<VodSection> vodSections;
	/**
	 * Food items from requests 6 and 7. Each item's status selects which of its album, video or
	 * program objects is shown.
	 */
	private List<ApiResponse> foodItems;
	/**
	 * Member adverts from request 5; at most the first three are shown.
	 */
	private List<MemberAdvert> memberItems;

	/**
	 * Finds the home views inside freshly inflated content, wires pull-to-refresh and starts the
	 * load chain with type 1. It runs from onCreate when a user code is stored, or from onMessage
	 * after login; the views must be found before the first request, because the success handlers
	 * write into them.
	 */
	@SuppressLint("InflateParams")
	private void initViews() {

		this.refreshScrollView = (RefreshScrollView) this
				.findViewById(R.id.a05_refresh_scrollview);

		// The content is inflated without a parent (hence the InflateParams suppression), and
		// refreshScrollView.addChild is what puts it on screen.
		LayoutInflater layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.scrollContentView = layoutInflater.inflate(
				R.layout.a05_scrollview_addview, null);
		this.refreshScrollView.addChild(this.scrollContentView);

		// All lookups from here go through scrollContentView, the tree just inflated, since that
		// is where these ids live.
		this.pagerParentView = (RelativeLayout) this.scrollContentView
				.findViewById(R.id.a05_pager_parentview);
		this.advViewPager = (AdvViewPager) this.scrollContentView
				.findViewById(R.id.a05_pager_viewpager);
		// 广告标题
		this.pagerTitleView = (TextView) this.scrollContentView
				.findViewById(R.id.a05_pager_title);
		// 位置
		this.pagerIndicatorGroup = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_pager_viewgroup);
		this.liveContainer = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_liveview);
		// The six section slots are filled in list order by showVodSection, one slot per section
		// position.
		this.sectionSlot1 = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_view1);
		this.sectionSlot2 = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_view2);
		this.sectionSlot3 = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_view3);
		this.sectionSlot4 = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_view4);
		this.sectionSlot5 = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_view5);
		this.sectionSlot6 = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_view6);
		this.recommendContainer = (LinearLayout) this.scrollContentView
				.findViewById(R.id.a05_add_tuijian);

		// One banner helper serves the whole activity; a refresh hands it new data rather than
		// creating another.
		this.bannerAdapter = new BannerView();

		this.refreshScrollView.setonRefreshListener(new RefreshScrollView.RefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting the offset makes the rebuilt food block start from the first page
				// again. Every block's show method empties its container before adding, so
				// rerunning the whole chain replaces the old blocks rather than stacking new ones
				// under them.
				A05_HomeActivity.this.pageOffset = 0;
				A05_HomeActivity.this.requestHelper.start(1,
						A05_HomeActivity.this.dataCallback);
			}
		});

		// The first load uses the same entry point as a refresh: type 1, whose success starts type
		// 2, then type 3 and the section chain.
		this.requestHelper.start(1, this.dataCallback);
	}

	/**
	 * The bounds check is what stops the section recursion: a position at or past the list size
	 * ends the chain, and with it a pull-to-refresh.
	 */
	private void showSection(final int section) {
		// Called with 0 after type 3, with position + 1 after each section that has rows, and from
		// the type 5 and type 6 handlers. Example with three sections where the second has no
		// rows: 0 renders and calls 1; 1 starts request 5 or 6 and returns; that handler calls 2;
		// 2 renders and calls 3; 3 is out of range and the chain ends.
		if (section < this.vodSections.size()) {
			showVodSection(this.vodSections.get(section), section);
		} else {
			// This is also reached at once when type 3 returns an empty list, so the refresh still
			// finishes.
			this.refreshScrollView.refreshComplete();
		}
	}

	/***
	 * 美食部分的View
	 */
	@SuppressLint("InflateParams")
	private void showFoodSection(LinearLayout target) {
		// With a null target the method does nothing, but the type 6 handler still continues the
		// section chain after it.
		if (target != null) {

			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh layout is inflated on each call, so views hidden for one batch start out
			// visible for the next, and the old click listeners go away with the old view.
			View foodView = inflater.inflate(R.layout.a05_view_foodview, null);

			target.removeAllViews();
			target.addView(foodView);

			// 换一批
			foodView.findViewById(R.id.a05_food_refresh).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Type 7 reloads only this block at the current pageOffset. Its
							// success handler redraws the food block and does not touch the
							// section chain.
							A05_HomeActivity.this.requestHelper.start(7,
									A05_HomeActivity.this.dataCallback);
						}
					});

			// 查看更多附近美食
			foodView.findViewById(R.id.a05_food_more_rel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends a broadcast with code 9 through SocialShareHelper; the
							// receiver decides what that code opens.
							SocialShareHelper.getInstance().sendMessageBroadcast(
									A05_HomeActivity.this.activity, 9);
						}
					});

			// Image pairs per item: item j uses im(2j+1) for its picture and im(2j+2) for its type
			// icon. For example, item 2 uses im5 and im6.
			ImageView im1 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img1);
			ImageView im2 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img2);
			ImageView im3 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img3);
			ImageView im4 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img4);
			ImageView im5 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img5);
			ImageView im6 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img6);
			ImageView im7 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img7);
			ImageView im8 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img8);
			ImageView im9 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img9);
			ImageView im10 = (ImageView) foodView
					.findViewById(R.id.a05_food_item_img10);

			// Text groups per item: item j uses text(5j+1) to text(5j+5). Within each group, the
			// first and third views hold counts, the second holds the scan count, the fourth the
			// title and the fifth the subtitle. For example, item 3 uses text16 to text20.
			TextView text1 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt1);
			TextView text2 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt2);
			TextView text3 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt3);
			TextView text4 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt4);
			TextView text5 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt5);
			TextView text6 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt6);
			TextView text7 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt7);
			TextView text8 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt8);
			TextView text9 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt9);
			TextView text10 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt10);
			TextView text11 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt11);
			TextView text12 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt12);
			TextView text13 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt13);
			TextView text14 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt14);
			TextView text15 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt15);
			TextView text16 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt16);
			TextView text17 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt17);
			TextView text18 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt18);
			TextView text19 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt19);
			TextView text20 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt20);
			TextView text21 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt21);
			TextView text22 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt22);
			TextView text23 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt23);
			TextView text24 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt24);
			TextView text25 = (TextView) foodView
					.findViewById(R.id.h02_food_item_txt25);

			// Only indices 0 to 4 have views. The request asks for 5 items; with fewer, the
			// remaining slots keep the layout's defaults, and extra items are skipped.
			for (int j = 0; j < this.foodItems.size(); j++) {
				if (j == 0) {
					// Status 1 shows the item's AlbumInfo, status 2 its VideoInfo and status 3 its
					// ProgramDetail. Any other status leaves the slot untouched, here and in the
					// later branches that have a default case.
					switch (this.foodItems.get(j).getStatus()) {
					case 1:
						// The album is captured as a final local, so the click opens this batch's
						// item even if foodItems is reloaded later.
						final AlbumInfo album = this.foodItems.get(j).getAlbum();
						ImageLoader.display(NetworkUtils.toImageUrl(album.getBgPic()), im1, ImageLoader.defaultOptions());
						text4.setText(album.getName());
						// Builds a two-span HTML line: the distance formatted by
						// DateUtil.formatDistance in the first span, and the per-person amount in
						// a second, differently colored span.
						text5.setText(Html
								.fromHtml("<font color=#666666>距离     "
										+ DateUtil.formatDistance(album
												.getDistance())
										+ "    人均     </font><font color=#ff5722>"
										+ album.getConsumption() + "元/人</font>"));
						im2.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_shop));
						// For an album, both count views are hidden, and the scan count is set but
						// then hidden too. Only the picture, icon, title and distance line remain
						// visible.
						text1.setVisibility(View.GONE);
						text2.setText(album.getScanNum());
						text2.setVisibility(View.GONE);
						text3.setVisibility(View.GONE);

						im1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The page URL is a fixed base plus the album id. WebActivity
								// receives it as the "url" extra, with the album name as the
								// "title" extra.
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/shopInfo?shopid="
										+ album.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", album.getName());
								A05_HomeActivity.this.startActivity(it);
							}
						});

						break;

					case 2:
						// A video item sets no subtitle, so the fifth text keeps whatever the
						// fresh layout holds. It hides the first count and shows the scan and
						// total counts.
						final VideoInfo video = this.foodItems.get(j).getVideo();
						ImageLoader.display(NetworkUtils.toImageUrl(video.getCoverImage()), im1, ImageLoader.defaultOptions());
						text4.setText(video.getTitles());
						im2.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_belog));
						text1.setVisibility(View.GONE);
						text2.setText(video.getScanNum());
						text3.setText(video.getTotalNum());

						im1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Video items open an article page whose URL is built from the
								// video id, titled with the video's title.
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/articleDetail?articleId="
										+ video.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", video.getTitles());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 3:
						final ProgramDetail program = this.foodItems.get(j)
								.getProgram();
						// A program's picture URL comes from getRemark, passed through
						// NetworkUtils.toImageUrl like the other pictures.
						ImageLoader.display(
								NetworkUtils.toImageUrl(program.getRemark()),
								im1, ImageLoader.defaultOptions());
						text4.setText(program.getTitle());
						text5.setText(program.getDescribe());
						im2.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_video));
						// A program hides the scan-count view and shows its play count and total
						// count in the other two count views.
						text2.setVisibility(View.GONE);

						text1.setText(program.getPlayNum());
						text3.setText(program.getTotalNum());

						im1.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								// Program items open a video page whose URL is built from the
								// program id.
								it.putExtra(
										"url",
										"http://life.foodguide.example:9870/FoodGuide2/app/#/videoDetail?videoId="
												+ program.getId());
								it.putExtra("title", program.getTitle());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					}
				} else if (j == 1) {
					// Second item: the same three layouts as the first, drawn into im3/im4 and
					// text6 to text10.
					switch (this.foodItems.get(j).getStatus()) {
					case 1:
						final AlbumInfo album = this.foodItems.get(j).getAlbum();
						ImageLoader.display(
								NetworkUtils.toImageUrl(album.getBgPic()),
								im3, ImageLoader.defaultOptions());
						text9.setText(album.getName());
						text10.setText(Html
								.fromHtml("<font color=#666666>距离     "
										+ DateUtil.formatDistance(album
												.getDistance())
										+ "    人均     </font><font color=#ff5722>"
										+ album.getConsumption() + "元/人</font>"));
						im4.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_shop));
						text6.setVisibility(View.GONE);
						text7.setText(album.getScanNum());
						text8.setVisibility(View.GONE);
						// The scan count is set and then hidden, matching the first slot's album
						// layout.
						text7.setVisibility(View.GONE);

						im3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/shopInfo?shopid="
										+ album.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", album.getName());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 2:
						final VideoInfo video = this.foodItems.get(j).getVideo();
						ImageLoader.display(
								NetworkUtils.toImageUrl(video.getCoverImage()),
								im3, ImageLoader.defaultOptions());
						text9.setText(video.getTitles());
						im4.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_belog));
						text6.setVisibility(View.GONE);
						text7.setText(video.getScanNum());
						text8.setText(video.getTotalNum());

						im3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/articleDetail?articleId="
										+ video.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", video.getTitles());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 3:
						final ProgramDetail program = this.foodItems.get(j)
								.getProgram();
						ImageLoader.display(
								NetworkUtils.toImageUrl(program.getRemark()),
								im3, ImageLoader.defaultOptions());
						text9.setText(program.getTitle());
						text10.setText(program.getDescribe());
						im4.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_video));
						text7.setVisibility(View.GONE);

						text6.setText(program.getPlayNum());
						text8.setText(program.getTotalNum());

						im3.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra(
										"url",
										"http://life.foodguide.example:9870/FoodGuide2/app/#/videoDetail?videoId="
												+ program.getId());
								it.putExtra("title", program.getTitle());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					default:
						break;
					}
				} else if (j == 2) {
					// Third item: the same layouts, drawn into im5/im6 and text11 to text15.
					switch (this.foodItems.get(j).getStatus()) {
					case 1:
						final AlbumInfo album = this.foodItems.get(j).getAlbum();
						ImageLoader.display(
								NetworkUtils.toImageUrl(album.getBgPic()),
								im5, ImageLoader.defaultOptions());
						text14.setText(album.getName());
						text15.setText(Html
								.fromHtml("<font color=#666666>距离     "
										+ DateUtil.formatDistance(album
												.getDistance())
										+ "    人均     </font><font color=#ff5722>"
										+ album.getConsumption() + "元/人</font>"));
						im6.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_shop));
						text11.setVisibility(View.GONE);
						text12.setText(album.getScanNum());
						text13.setVisibility(View.GONE);
						text12.setVisibility(View.GONE);

						im5.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/shopInfo?shopid="
										+ album.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", album.getName());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;
					case 2:
						final VideoInfo video = this.foodItems.get(j).getVideo();
						ImageLoader.display(
								NetworkUtils.toImageUrl(video.getCoverImage()),
								im5, ImageLoader.defaultOptions());
						text14.setText(video.getTitles());
						im6.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_belog));
						text11.setVisibility(View.GONE);
						text12.setText(video.getScanNum());
						text13.setText(video.getTotalNum());

						im5.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/articleDetail?articleId="
										+ video.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", video.getTitles());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 3:
						final ProgramDetail program = this.foodItems.get(j)
								.getProgram();
						ImageLoader.display(
								NetworkUtils.toImageUrl(program.getRemark()),
								im5, ImageLoader.defaultOptions());
						text14.setText(program.getTitle());
						text15.setText(program.getDescribe());
						im6.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_video));
						text12.setVisibility(View.GONE);

						text11.setText(program.getPlayNum());
						text13.setText(program.getTotalNum());

						im5.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra(
										"url",
										"http://life.foodguide.example:9870/FoodGuide2/app/#/videoDetail?videoId="
												+ program.getId());
								it.putExtra("title", program.getTitle());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					default:
						break;
					}
				} else if (j == 3) {
					// Fourth item: the same layouts, drawn into im7/im8 and text16 to text20.
					switch (this.foodItems.get(j).getStatus()) {
					case 1:
						final AlbumInfo album = this.foodItems.get(j).getAlbum();
						ImageLoader.display(
								NetworkUtils.toImageUrl(album.getBgPic()),
								im7, ImageLoader.defaultOptions());
						text19.setText(album.getName());
						text20.setText(Html
								.fromHtml("<font color=#666666>距离     "
										+ DateUtil.formatDistance(album
												.getDistance())
										+ "    人均     </font><font color=#ff5722>"
										+ album.getConsumption() + "元/人</font>"));
						im8.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_shop));
						text16.setVisibility(View.GONE);
						text17.setText(album.getScanNum());
						text18.setVisibility(View.GONE);
						text17.setVisibility(View.GONE);

						im7.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/shopInfo?shopid="
										+ album.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", album.getName());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 2:
						final VideoInfo video = this.foodItems.get(j).getVideo();
						ImageLoader.display(
								NetworkUtils.toImageUrl(video.getCoverImage()),
								im7, ImageLoader.defaultOptions());
						text19.setText(video.getTitles());
						im8.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_belog));
						text16.setVisibility(View.GONE);
						text17.setText(video.getScanNum());
						text18.setText(video.getTotalNum());

						im7.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/articleDetail?articleId="
										+ video.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", video.getTitles());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 3:
						final ProgramDetail program = this.foodItems.get(j)
								.getProgram();
						ImageLoader.display(
								NetworkUtils.toImageUrl(program.getRemark()),
								im7, ImageLoader.defaultOptions());
						text19.setText(program.getTitle());
						text20.setText(program.getDescribe());
						im8.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_video));
						text17.setVisibility(View.GONE);

						text16.setText(program.getPlayNum());
						text18.setText(program.getTotalNum());

						im7.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra(
										"url",
										"http://life.foodguide.example:9870/FoodGuide2/app/#/videoDetail?videoId="
												+ program.getId());
								it.putExtra("title", program.getTitle());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					default:
						break;
					}
				} else if (j == 4) {
					// Fifth item: the same layouts, drawn into im9/im10 and text21 to text25.
					switch (this.foodItems.get(j).getStatus()) {
					case 1:
						final AlbumInfo album = this.foodItems.get(j).getAlbum();
						ImageLoader.display(
								NetworkUtils.toImageUrl(album.getBgPic()),
								im9, ImageLoader.defaultOptions());
						text24.setText(album.getName());
						text25.setText(Html
								.fromHtml("<font color=#666666>距离     "
										+ DateUtil.formatDistance(album
												.getDistance())
										+ "    人均     </font><font color=#ff5722>"
										+ album.getConsumption() + "元/人</font>"));
						im10.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_shop));
						text21.setVisibility(View.GONE);
						text22.setText(album.getScanNum());
						text23.setVisibility(View.GONE);
						text22.setVisibility(View.GONE);

						im9.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/shopInfo?shopid="
										+ album.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", album.getName());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 2:
						final VideoInfo video = this.foodItems.get(j).getVideo();
						ImageLoader.display(
								NetworkUtils.toImageUrl(video.getCoverImage()),
								im9, ImageLoader.defaultOptions());
						text24.setText(video.getTitles());
						im10.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_belog));
						text21.setVisibility(View.GONE);
						text22.setText(video.getScanNum());
						text23.setText(video.getTotalNum());

						im9.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								String url = "http://life.foodguide.example:9870/FoodGuide2/app/#/articleDetail?articleId="
										+ video.getId();
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra("url", url);
								it.putExtra("title", video.getTitles());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					case 3:
						final ProgramDetail program = this.foodItems.get(j)
								.getProgram();
						ImageLoader.display(
								NetworkUtils.toImageUrl(program.getRemark()),
								im9, ImageLoader.defaultOptions());
						text24.setText(program.getTitle());
						text25.setText(program.getDescribe());
						im10.setImageDrawable(getResources().getDrawable(
								R.drawable.icons_food_video));
						text22.setVisibility(View.GONE);

						text21.setText(program.getPlayNum());
						text23.setText(program.getTotalNum());

						im9.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(
										A05_HomeActivity.this.activity,
										WebActivity.class);
								it.putExtra(
										"url",
										"http://life.foodguide.example:9870/FoodGuide2/app/#/videoDetail?videoId="
												+ program.getId());
								it.putExtra("title", program.getTitle());
								A05_HomeActivity.this.startActivity(it);
							}
						});
						break;

					default:
						break;
					}
				}

			}

		}
	}

	/**
	 * 显示一个点播分类区块
	 * 
	 * @param vodSection
	 *            点播分类
	 * @param sectionPos
	 *            分类位置
	 */
	private void showVodSection(final VodSection vodSection,
			final int sectionPos) {
		// Saved for the type 5 and type 6 handlers, which resume the chain at this position + 1.
		this.currentSection = sectionPos;
		// The default comes before the switch, so a position with no case (6 or above) still has a
		// slot, namely the first one.
		this.currentSectionContainer = this.sectionSlot1;
		switch (sectionPos) {// 点播最多6块，每块对应一个布局
		case 0:
			this.currentSectionContainer = this.sectionSlot1;
			break;
		case 1:
			this.currentSectionContainer = this.sectionSlot2;
			break;
		case 2:
			this.currentSectionContainer = this.sectionSlot3;
			break;
		case 3:
			this.currentSectionContainer = this.sectionSlot4;
			break;
		case 4:
			this.currentSectionContainer = this.sectionSlot5;
			break;
		case 5:
			this.currentSectionContainer = this.sectionSlot6;
			break;
		}

		// A section with rows is drawn and the chain continues in the same call. A section without
		// rows starts a request, and the chain continues only when that request succeeds.
		if (vodSection.getRows().size() > 0) {
			LayoutInflater inflater1 = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The same tuiview layout as the recommendation block, in its grid form: a05_tui_rel
			// is shown, the linear a05_tui_lin is hidden, and the header a05_more_rel is shown
			// with the section's text.
			View video_tuiview = inflater1.inflate(R.layout.a05_view_tuiview,
					null);
			video_tuiview.findViewById(R.id.a05_tui_rel)
					.setVisibility(View.VISIBLE);
			video_tuiview.findViewById(R.id.a05_tui_lin)
					.setVisibility(View.GONE);

			// 显示维容器布局-方块排版样式
			video_tuiview.findViewById(R.id.a05_more_rel)
					.setVisibility(View.VISIBLE);
			// The slot is emptied first, so a refresh replaces the section rather than adding a
			// second copy below it.
			this.currentSectionContainer.removeAllViews();
			this.currentSectionContainer.addView(video_tuiview);

			video_tuiview.findViewById(R.id.a05_more_rel)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

			((TextView) video_tuiview.findViewById(R.id.a05_more_text))
					.setText(vodSection.getText());
			int size = vodSection.getRows().size();// 每个分类下有多个视频（最多显示5个）
			// 以下为方块排版视频推荐列表
			if (size > 0) {// 每个分类下第一个视频放大了显示
				// Row 0 fills the large tile (tui_rel_img_01 and tui_rel_text_01 to 04), and the
				// whole a05_tui_rel area is its click target.
				ImageView imageview1 = (ImageView) video_tuiview
						.findViewById(R.id.tui_rel_img_01);
				String url11 = vodSection.getRows().get(0).getImageUrl();
				ImageLoader.display(url11, imageview1, ImageLoader.defaultOptions());
				imageview1.setTag(url11);
				TextView text1 = (TextView) video_tuiview
						.findViewById(R.id.tui_rel_text_01);
				TextView text2 = (TextView) video_tuiview
						.findViewById(R.id.tui_rel_text_02);
				TextView text3 = (TextView) video_tuiview
						.findViewById(R.id.tui_rel_text_03);
				TextView text4 = (TextView) video_tuiview
						.findViewById(R.id.tui_rel_text_04);
				text1.setText(vodSection.getRows().get(0).getName());
				text2.setText(vodSection.getRows().get(0).getOtherName());
				// The play count is inserted into the a05_string_09 resource with String.format.
				// The same format is used for every tile in this class.
				text4.setText(String.format(A05_HomeActivity.this.getResources()
						.getString(R.string.a05_string_09), vodSection.getRows()
						.get(0).getPlayNum()));
				video_tuiview.findViewById(R.id.a05_tui_rel).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The click reads vodSection's rows when it happens. It sets vodId
								// and id to the same row id, adds the category id and the quality
								// saved in AppPreferences, and opens VideoDetail2Activity.
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = vodSection.getRows().get(0).getId();
								channelInfo.categoryId = vodSection.getRows().get(0).getCategoryId();
								channelInfo.id = vodSection.getRows().get(0).getId();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.startActivity(intent);
							}

						});
			}
			// Rows 1 to 4 fill the small tiles. Row k uses image tui_img_0(k+2), texts
			// tui_text_(4k+5) to (4k+8) and click area a05_tui_rel(k+2). For example, row 3 uses
			// tui_img_05, tui_text_17 to 20 and a05_tui_rel5. Rows from index 5 on are not shown.
			if (size > 1) {
				ImageView imageview2 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_03);
				String url1 = vodSection.getRows().get(1).getImageUrl();
				ImageLoader.display(url1, imageview2, ImageLoader.defaultOptions());
				imageview2.setTag(url1);
				TextView text5 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_09);
				TextView text6 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_10);
				TextView text7 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_11);
				TextView text8 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_12);
				text5.setText(vodSection.getRows().get(1).getName());
				text6.setText(vodSection.getRows().get(1).getOtherName());
				text8.setText(String.format(A05_HomeActivity.this.getResources()
						.getString(R.string.a05_string_09), vodSection.getRows()
						.get(1).getPlayNum()));

				// Same click behaviour as row 0, using row 1's id and category.
				video_tuiview.findViewById(R.id.a05_tui_rel3)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = vodSection.getRows().get(1).getId();
								channelInfo.categoryId = vodSection.getRows().get(1).getCategoryId();
								channelInfo.id = vodSection.getRows().get(1).getId();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.startActivity(intent);
							}

						});
			}
			if (size > 2) {
				ImageView imageview3 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_04);
				String url2 = vodSection.getRows().get(2).getImageUrl();
				ImageLoader.display(url2, imageview3, ImageLoader.defaultOptions());
				imageview3.setTag(url2);
				TextView text9 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_13);
				TextView text10 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_14);
				TextView text11 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_15);
				TextView text12 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_16);
				text9.setText(vodSection.getRows().get(2).getName());
				text10.setText(vodSection.getRows().get(2).getOtherName());
				text12.setText(String.format(A05_HomeActivity.this.getResources()
						.getString(R.string.a05_string_09), vodSection.getRows()
						.get(2).getPlayNum()));
				// Same click behaviour, using row 2.
				video_tuiview.findViewById(R.id.a05_tui_rel4)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = vodSection.getRows().get(2).getId();
								channelInfo.categoryId = vodSection.getRows().get(2).getCategoryId();
								channelInfo.id = vodSection.getRows().get(2).getId();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.startActivity(intent);
							}

						});
			}
			if (size > 3) {
				ImageView imageview4 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_05);
				String url3 = vodSection.getRows().get(3).getImageUrl();
				ImageLoader.display(url3, imageview4, ImageLoader.defaultOptions());
				imageview4.setTag(url3);
				TextView text13 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_17);
				TextView text14 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_18);
				TextView text15 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_19);
				TextView text16 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_20);
				text13.setText(vodSection.getRows().get(3).getName());
				text14.setText(vodSection.getRows().get(3).getOtherName());
				text16.setText(String.format(A05_HomeActivity.this.getResources()
						.getString(R.string.a05_string_09), vodSection.getRows()
						.get(3).getPlayNum()));
				// Same click behaviour, using row 3.
				video_tuiview.findViewById(R.id.a05_tui_rel5)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = vodSection.getRows().get(3).getId();
								channelInfo.categoryId = vodSection.getRows().get(3).getCategoryId();
								channelInfo.id = vodSection.getRows().get(3).getId();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.startActivity(intent);
							}

						});
			}
			if (size > 4) {
				ImageView imageview5 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_06);
				String url4 = vodSection.getRows().get(4).getImageUrl();
				ImageLoader.display(url4, imageview5, ImageLoader.defaultOptions());
				imageview5.setTag(url4);
				TextView text17 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_21);
				TextView text18 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_22);
				TextView text19 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_23);
				TextView text20 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_24);
				text17.setText(vodSection.getRows().get(4).getName());
				text18.setText(vodSection.getRows().get(4).getOtherName());
				text20.setText(String.format(A05_HomeActivity.this.getResources()
						.getString(R.string.a05_string_09), vodSection.getRows()
						.get(4).getPlayNum()));
				// Same click behaviour, using row 4.
				video_tuiview.findViewById(R.id.a05_tui_rel6)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = vodSection.getRows().get(4).getId();
								channelInfo.categoryId = vodSection.getRows().get(4).getCategoryId();
								channelInfo.id = vodSection.getRows().get(4).getId();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.startActivity(intent);
							}

						});
			}
			// Recursion: a run of sections that all have rows is drawn within one call stack, one
			// frame per section, until showSection runs out of positions or reaches a section
			// without rows.
			showSection(sectionPos + 1);

		} else {
			// A video-less section gets the food block only when its name equals this string
			// exactly; every other video-less section gets member adverts. getText() must not be
			// null here.
			if (vodSection.getText().equals("推荐美食")) {
				// The slot is kept in its own field because the request finishes later, and
				// showMemberSection or showFoodSection needs to know where to draw.
				this.foodContainer = this.currentSectionContainer;
				this.requestHelper.start(6, this.dataCallback);
			} else {
				// Member adverts are requested for every video-less section that is not the food
				// one. Their handler draws into this slot and then resumes the chain.
				this.memberContainer = this.currentSectionContainer;
				this.requestHelper.start(5, this.dataCallback);
			}

		}

	}

	/**
	 * 显示推荐的视频
	 */
	private void showRecommendSection() {

		// Rebuilds the recommendation block from recommendItems after each type 1 success. It uses
		// the linear form of the tuiview layout and hides the grid and the header.
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View video_tuiview = inflater
				.inflate(R.layout.a05_view_tuiview, null);

		// 以下为线性排版视频推荐列表
		this.recommendContainer.removeAllViews();
		this.recommendContainer.addView(video_tuiview);
		video_tuiview.findViewById(R.id.a05_tui_rel)
				.setVisibility(View.GONE);
		video_tuiview.findViewById(R.id.a05_tui_lin)
				.setVisibility(View.VISIBLE);
		video_tuiview.findViewById(R.id.a05_more_rel)
				.setVisibility(View.GONE);

		// Item i maps to image tui_img_0(i+1), texts tui_text_(4i+1) to (4i+4) and click area
		// a05_tui_rel(i+1). For example, item 2 uses tui_img_03, tui_text_09 to 12 and
		// a05_tui_rel3. Only items 0 to 5 have tiles, and any further ones are skipped.
		final int size = this.recommendItems.size();
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				ImageView imageview1 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_01);
				TextView text1 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_01);
				TextView text2 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_02);
				TextView text3 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_03);
				TextView text4 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_04);
				// A type of exactly "vod" is shown as an on-demand video; any other type is shown
				// as a live channel. getType() must not be null.
				if (this.recommendItems.get(i).getType().equals("vod")) {// 类型为点播视频
					// 获取视频图片
					String url1 = this.recommendItems.get(i).getFirstImage();
					ImageLoader.display(url1, imageview1, ImageLoader.defaultOptions());
					imageview1.setTag(url1);
					// 获取视频标题、导演、热度
					text1.setText(this.recommendItems.get(i).getClipName());
					text2.setText(this.recommendItems.get(i).getOtherName());
					text4.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getPlayNum()));
					// 设置点击事件
					final int j = i;
					// The listener captures the index, not the item, so the click reads
					// recommendItems at that index when it happens.
					video_tuiview.findViewById(R.id.a05_tui_rel1)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// On-demand items pass the asset id as both vodId and id, and
									// the type code as categoryId, to VideoDetail2Activity.
									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail2Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.vodId = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.categoryId = A05_HomeActivity.this.recommendItems
											.get(j).getTypeCode();
									channelInfo.id = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.qualityIndex = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}
							});

				} else {// 类型为频道
					// 获取频道图片
					String url1 = this.recommendItems.get(i).getPhotoPath();
					// Channel items use the photo path, channel name, description and count number
					// in place of the video fields.
					ImageLoader.display(url1, imageview1, ImageLoader.defaultOptions());
					imageview1.setTag(url1);
					// 获取频道标题、当前节目、频道热度
					text1.setText(this.recommendItems.get(i).getChannelName());
					text2.setText(this.recommendItems.get(i).getDescription());
					text4.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getCountNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel1)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// Channel items open VideoDetail1Activity with the channel
									// code and the saved quality as the stream type.
									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail1Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.channelCode = A05_HomeActivity.this.recommendItems
											.get(j).getChannelCode();
									channelInfo.streamType = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									// type holds the four-letter string "NULL", not a null
									// reference.
									channelInfo.type = "NULL";
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}
							});
				}

			}
			// Second item, written into the _02 image, tui_text_05 to 08 and a05_tui_rel2. Each
			// index matches exactly one of these if blocks.
			if (i == 1) {
				ImageView imageview2 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_02);
				TextView text5 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_05);
				TextView text6 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_06);
				TextView text7 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_07);
				TextView text8 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_08);
				if (this.recommendItems.get(i).getType().equals("vod")) {// 类型为点播视频
					// 获取视频图片
					String url2 = this.recommendItems.get(i).getFirstImage();
					ImageLoader.display(url2, imageview2, ImageLoader.defaultOptions());
					imageview2.setTag(url2);
					// 获取视频标题、导演、热度
					text5.setText(this.recommendItems.get(i).getClipName());
					text6.setText(this.recommendItems.get(i).getOtherName());
					text8.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getPlayNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel2)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail2Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.vodId = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.categoryId = A05_HomeActivity.this.recommendItems
											.get(j).getTypeCode();
									channelInfo.id = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.qualityIndex = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);
								}
							});

				} else {// 类型为频道
					// 获取频道图片
					String url2 = this.recommendItems.get(i).getPhotoPath();
					ImageLoader.display(url2, imageview2, ImageLoader.defaultOptions());
					imageview2.setTag(url2);
					// 获取频道标题、当前节目、频道热度
					text5.setText(this.recommendItems.get(i).getChannelName());
					text6.setText(this.recommendItems.get(i).getDescription());
					text8.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getCountNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel2)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail1Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.channelCode = A05_HomeActivity.this.recommendItems
											.get(j).getChannelCode();
									channelInfo.streamType = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									channelInfo.type = "NULL";
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}
							});
				}

			}
			// Third item, written into the _03 image, tui_text_09 to 12 and a05_tui_rel3.
			if (i == 2) {
				ImageView imageview3 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_03);
				TextView text9 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_09);
				TextView text10 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_10);
				TextView text11 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_11);
				TextView text12 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_12);
				if (this.recommendItems.get(i).getType().equals("vod")) {// 类型为点播视频
					// 获取视频图片
					String url3 = (this.recommendItems).get(i).getFirstImage();
					ImageLoader.display(url3, imageview3, ImageLoader.defaultOptions());
					imageview3.setTag(url3);
					// 获取视频标题、导演、热度
					text9.setText((this.recommendItems).get(i).getClipName());
					text10.setText((this.recommendItems).get(i).getOtherName());
					text12.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getPlayNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel3)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail2Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.vodId = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.categoryId = A05_HomeActivity.this.recommendItems
											.get(j).getTypeCode();
									channelInfo.id = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.qualityIndex = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);
								}
							});

				} else {// 类型为频道
					// 获取频道图片
					String url3 = this.recommendItems.get(i).getPhotoPath();
					ImageLoader.display(url3, imageview3, ImageLoader.defaultOptions());
					imageview3.setTag(url3);
					// 获取频道标题、当前节目、频道热度
					text9.setText(this.recommendItems.get(i).getChannelName());
					text10.setText(this.recommendItems.get(i).getDescription());
					text12.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getCountNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel3)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail1Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.channelCode = A05_HomeActivity.this.recommendItems
											.get(j).getChannelCode();
									channelInfo.streamType = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									channelInfo.type = "NULL";
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}
							});
				}

			}
			// Fourth item, written into the _04 image, tui_text_13 to 16 and a05_tui_rel4.
			if (i == 3) {
				ImageView imageview4 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_04);
				TextView text13 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_13);
				TextView text14 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_14);
				TextView text15 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_15);
				TextView text16 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_16);
				if (this.recommendItems.get(i).getType().equals("vod")) {// 类型为点播视频
					// 获取视频图片
					String url4 = this.recommendItems.get(i).getFirstImage();
					ImageLoader.display(url4, imageview4, ImageLoader.defaultOptions());
					imageview4.setTag(url4);
					// 获取视频标题、导演、热度
					text13.setText(this.recommendItems.get(i).getClipName());
					text14.setText(this.recommendItems.get(i).getOtherName());
					text16.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getPlayNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel4)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail2Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.vodId = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.categoryId = A05_HomeActivity.this.recommendItems
											.get(j).getTypeCode();
									channelInfo.id = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.qualityIndex = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);
								}
							});

				} else {// 类型为频道
					// 获取频道图片
					String url4 = this.recommendItems.get(i).getPhotoPath();
					ImageLoader.display(url4, imageview4, ImageLoader.defaultOptions());
					imageview4.setTag(url4);
					// 获取频道标题、当前节目、频道热度
					text13.setText(this.recommendItems.get(i).getChannelName());
					text14.setText(this.recommendItems.get(i).getDescription());
					text16.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getCountNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel4)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail1Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.channelCode = A05_HomeActivity.this.recommendItems
											.get(j).getChannelCode();
									channelInfo.streamType = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									channelInfo.type = "NULL";
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}
							});
				}

			}
			// Fifth item, written into the _05 image, tui_text_17 to 20 and a05_tui_rel5.
			if (i == 4) {
				ImageView imageview5 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_05);
				TextView text17 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_17);
				TextView text18 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_18);
				TextView text19 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_19);
				TextView text20 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_20);
				if (this.recommendItems.get(i).getType().equals("vod")) {// 类型为点播视频
					// 获取视频图片
					String url5 = this.recommendItems.get(i).getFirstImage();
					ImageLoader.display(url5, imageview5, ImageLoader.defaultOptions());
					imageview5.setTag(url5);
					// 获取视频标题、导演、热度
					text17.setText(this.recommendItems.get(i).getClipName());
					text18.setText(this.recommendItems.get(i).getOtherName());
					text20.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getPlayNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel5)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail2Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.vodId = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.categoryId = A05_HomeActivity.this.recommendItems
											.get(j).getTypeCode();
									channelInfo.id = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.qualityIndex = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);
								}
							});

				} else {// 类型为频道
					// 获取频道图片
					String url5 = this.recommendItems.get(i).getPhotoPath();
					ImageLoader.display(url5, imageview5, ImageLoader.defaultOptions());
					imageview5.setTag(url5);
					// 获取频道标题、当前节目、频道热度
					text17.setText(this.recommendItems.get(i).getChannelName());
					text18.setText(this.recommendItems.get(i).getDescription());
					text20.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getCountNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel5)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail1Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.channelCode = A05_HomeActivity.this.recommendItems
											.get(j).getChannelCode();
									channelInfo.streamType = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									channelInfo.type = "NULL";
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}
							});
				}

			}
			// Sixth and last item with a tile, written into the _06 image, tui_text_21 to 24 and
			// a05_tui_rel6.
			if (i == 5) {
				ImageView imageview6 = (ImageView) video_tuiview
						.findViewById(R.id.tui_img_06);
				TextView text21 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_21);
				TextView text22 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_22);
				TextView text23 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_23);
				TextView text24 = (TextView) video_tuiview
						.findViewById(R.id.tui_text_24);
				if (this.recommendItems.get(i).getType().equals("vod")) {// 类型为点播视频
					// 获取视频图片
					String url6 = this.recommendItems.get(i).getFirstImage();
					ImageLoader.display(url6, imageview6, ImageLoader.defaultOptions());
					imageview6.setTag(url6);
					// 获取视频标题、导演、热度
					text21.setText(this.recommendItems.get(i).getClipName());
					text22.setText(this.recommendItems.get(i).getOtherName());
					text24.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getPlayNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel6)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail2Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.vodId = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.categoryId = A05_HomeActivity.this.recommendItems
											.get(j).getTypeCode();
									channelInfo.id = A05_HomeActivity.this.recommendItems
											.get(j).getAssetId();
									channelInfo.qualityIndex = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}

							});
				} else {// 类型为频道
					// 获取频道图片
					String url6 = this.recommendItems.get(i).getPhotoPath();
					ImageLoader.display(url6, imageview6, ImageLoader.defaultOptions());
					imageview6.setTag(url6);
					// 获取频道标题、当前节目、频道热度
					text21.setText(this.recommendItems.get(i).getChannelName());
					text22.setText(this.recommendItems.get(i).getDescription());
					text24.setText(String.format(
							(this.getResources()).getString(R.string.a05_string_09),
							(this.recommendItems).get(i).getCountNum()));
					// 设置点击事件
					final int j = i;
					video_tuiview.findViewById(R.id.a05_tui_rel6)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											A05_HomeActivity.this.activity,
											VideoDetail1Activity.class);
									ChannelInfo channelInfo = new ChannelInfo();
									channelInfo.channelCode = A05_HomeActivity.this.recommendItems
											.get(j).getChannelCode();
									channelInfo.streamType = AppPreferences.getInstance(
											A05_HomeActivity.this.activity).getQuality();
									channelInfo.type = "NULL";
									intent.putExtra("ChannelInfo", channelInfo);
									A05_HomeActivity.this.startActivity(intent);

								}

							});
				}

			}

		}
	}

	/**
	 * 视频推荐-会员列表
	 */
	@SuppressLint("InflateParams")
	private void showMemberSection(LinearLayout target) {
		// A null target skips drawing; the type 5 handler still resumes the section chain
		// afterwards.
		if (target != null) {

			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh view per call keeps views hidden for one batch from staying hidden in the
			// next.
			View memberView = inflater.inflate(R.layout.a05_view_memberview, null);

			target.removeAllViews();
			target.addView(memberView);

			memberView.findViewById(R.id.a05_live_more_rel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends a broadcast with code 16 through SocialShareHelper; the
							// receiver decides what that code opens.
							SocialShareHelper.getInstance().sendMessageBroadcast(
									A05_HomeActivity.this.activity, 16);
						}
					});

			ImageView im1;
			ImageView im2;
			ImageView im3;
			TextView text1;
			TextView text2;
			TextView text3;
			TextView text4;
			TextView text5;
			TextView text6;
			TextView text7;
			TextView text8;
			TextView text9;

			// Advert i uses image im(i+1), title text(3i+1), price text(3i+2), struck-through
			// original price text(3i+3) and marker ding(i+1). For example, advert 1 uses im2,
			// text4 to text6 and ding2.
			im1 = (ImageView) memberView.findViewById(R.id.img1);
			im2 = (ImageView) memberView.findViewById(R.id.img2);
			im3 = (ImageView) memberView.findViewById(R.id.img3);

			text1 = (TextView) memberView.findViewById(R.id.text1);
			text2 = (TextView) memberView.findViewById(R.id.text2);
			text3 = (TextView) memberView.findViewById(R.id.text3);
			text4 = (TextView) memberView.findViewById(R.id.text4);
			text5 = (TextView) memberView.findViewById(R.id.text5);
			text6 = (TextView) memberView.findViewById(R.id.text6);
			text7 = (TextView) memberView.findViewById(R.id.text7);
			text8 = (TextView) memberView.findViewById(R.id.text8);
			text9 = (TextView) memberView.findViewById(R.id.text9);

			// Paint.setFlags replaces the whole flag set rather than adding one flag.
			// Anti-aliasing is therefore switched back on after each call, and that call must stay
			// after setFlags.
			text3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			text3.getPaint().setAntiAlias(true);// 抗锯齿
			text6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			text6.getPaint().setAntiAlias(true);// 抗锯齿
			text9.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			text9.getPaint().setAntiAlias(true);// 抗锯齿

			// Only adverts 0 to 2 have views; any further ones fall through the switch and are
			// ignored.
			int length = this.memberItems.size();
			for (int i = 0; i < length; i++) {
				switch (i) {
				case 0:// 第一个
					text1.setText(this.memberItems.get(i).getTitle());
					// An empty price hides the price, the struck-through original price and the
					// slot's ding view together. getDiscountPrice() must not be null.
					if (this.memberItems.get(i).getDiscountPrice().equals("")) {
						text2.setVisibility(View.GONE);
						text3.setVisibility(View.GONE);
						memberView.findViewById(R.id.ding1)
								.setVisibility(View.GONE);
					} else {
						// The price text is the yuan string resource followed by the raw price
						// string. For example, a discount price of "9.9" is shown as the resource
						// text followed by 9.9.
						text2.setText(this.getString(R.string.yuan)
								+ this.memberItems.get(i).getDiscountPrice());
						text3.setText(this.getString(R.string.yuan)
								+ this.memberItems.get(i).getOriginalPrice());
					}
					ImageLoader.display(this.memberItems.get(i).getImgPath(),
							im1, ImageLoader.defaultOptions());
					final int pos1 = i;
					im1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click dispatches on the advert type read when the click happens:
							// "h5" opens its URL in YZ_WebActivity, and "order", "vod" and
							// "channel" are handled below. Any other type does nothing.
							if (A05_HomeActivity.this.memberItems.get(pos1).getMemberAdvertType()
									.equals("h5")) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										YZ_WebActivity.class);
								intent.putExtra("url",
										A05_HomeActivity.this.memberItems
												.get(pos1).getUrlPath());
								A05_HomeActivity.this.startActivity(intent);
							} else if (A05_HomeActivity.this.memberItems
									.get(pos1).getMemberAdvertType().equals("order")) {
								// For "order", a user type of "1" goes to phone binding when the
								// saved phone number is empty, and to O16_LiuliangActivity
								// otherwise. Any other user type goes to login. The user info
								// fields must not be null.
								if (AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserType().equals("1")) {
									if (AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getPhoneNum().equals("")) {
										A05_HomeActivity.this.activity.startActivity(new Intent(
												A05_HomeActivity.this.activity,
												O11_BindingPhoneActivity.class));
									} else {
										A05_HomeActivity.this.activity.startActivity(new Intent(
												A05_HomeActivity.this.activity,
												O16_LiuliangActivity.class));
									}
								}else {
									A05_HomeActivity.this.activity.startActivity(new Intent(
											A05_HomeActivity.this.activity,
											O04_LoginActivity.class));
								}

							} else if (A05_HomeActivity.this.memberItems
									.get(pos1).getMemberAdvertType().equals("vod")) {
								// A "vod" advert uses its join code as vodId and sets programId to
								// the string "NULL". Unlike the VOD section tiles, it sets neither
								// id nor categoryId.
								Intent videoIntent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = A05_HomeActivity.this.memberItems
										.get(pos1).getJoinCode();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								channelInfo.programId = "NULL";
								videoIntent.putExtra("ChannelInfo",
										channelInfo);
								A05_HomeActivity.this.activity
										.startActivity(videoIntent);

							} else if (A05_HomeActivity.this.memberItems
									.get(pos1).getMemberAdvertType().equals("channel")) {

								// A "channel" advert uses its join code as the channel code, with
								// the saved quality as the stream type.
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail1Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.channelCode = A05_HomeActivity.this.memberItems
										.get(pos1).getJoinCode();
								channelInfo.streamType = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								channelInfo.type = "NULL";
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.activity
										.startActivity(intent);
							}

						}
					});

					break;

				// Second advert: the same rules as the first, on im2, text4 to text6 and ding2.
				case 1:// 第二个
					text4.setText(this.memberItems.get(i).getTitle());
					if (this.memberItems.get(i).getDiscountPrice().equals("")) {
						text5.setVisibility(View.GONE);
						text6.setVisibility(View.GONE);
						memberView.findViewById(R.id.ding2)
								.setVisibility(View.GONE);
					} else {
						text5.setText(this.getString(R.string.yuan)
								+ this.memberItems.get(i).getDiscountPrice());

						text6.setText(this.getString(R.string.yuan)
								+ this.memberItems.get(i).getOriginalPrice());
					}

					ImageLoader.display(this.memberItems.get(i).getImgPath(),
							im2, ImageLoader.defaultOptions());
					final int pos2 = i;
					im2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (A05_HomeActivity.this.memberItems.get(pos2).getMemberAdvertType()
									.equals("h5")) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										YZ_WebActivity.class);
								intent.putExtra("url",
										A05_HomeActivity.this.memberItems
												.get(pos2).getUrlPath());
								A05_HomeActivity.this.startActivity(intent);
							} else if (A05_HomeActivity.this.memberItems
									.get(pos2).getMemberAdvertType().equals("order")) {
								if (AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserType().equals("1")) {
									if (AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getPhoneNum().equals("")) {
										A05_HomeActivity.this.activity.startActivity(new Intent(
												A05_HomeActivity.this.activity,
												O11_BindingPhoneActivity.class));
									} else {
										A05_HomeActivity.this.activity.startActivity(new Intent(
												A05_HomeActivity.this.activity,
												O16_LiuliangActivity.class));
									}
								}else {
									A05_HomeActivity.this.activity.startActivity(new Intent(
											A05_HomeActivity.this.activity,
											O04_LoginActivity.class));
								}
							} else if (A05_HomeActivity.this.memberItems
									.get(pos2).getMemberAdvertType().equals("vod")) {
								Intent videoIntent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = A05_HomeActivity.this.memberItems
										.get(pos2).getJoinCode();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								channelInfo.programId = "NULL";
								videoIntent.putExtra("ChannelInfo",
										channelInfo);
								A05_HomeActivity.this.activity
										.startActivity(videoIntent);
							} else if (A05_HomeActivity.this.memberItems
									.get(pos2).getMemberAdvertType().equals("channel")) {

								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail1Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.channelCode = A05_HomeActivity.this.memberItems
										.get(pos2).getJoinCode();
								channelInfo.streamType = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								channelInfo.type = "NULL";
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.activity
										.startActivity(intent);
							}
						}
					});

					break;
				// Third advert: the same rules, on im3, text7 to text9 and ding3.
				case 2:// 第三个
					text7.setText(this.memberItems.get(i).getTitle());
					if (this.memberItems.get(i).getDiscountPrice().equals("")) {
						text8.setVisibility(View.GONE);
						text9.setVisibility(View.GONE);
						memberView.findViewById(R.id.ding3)
								.setVisibility(View.GONE);
					} else {
						text8.setText(this.getString(R.string.yuan)
								+ this.memberItems.get(i).getDiscountPrice());
						text9.setText(this.getString(R.string.yuan)
								+ this.memberItems.get(i).getOriginalPrice());
					}
					ImageLoader.display(this.memberItems.get(i).getImgPath(),
							im3, ImageLoader.defaultOptions());

					final int pos3 = i;
					im3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (A05_HomeActivity.this.memberItems.get(pos3).getMemberAdvertType()
									.equals("h5")) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										YZ_WebActivity.class);
								intent.putExtra("url",
										A05_HomeActivity.this.memberItems.get(pos3).getUrlPath());
								A05_HomeActivity.this.startActivity(intent);
							} else if (A05_HomeActivity.this.memberItems.get(pos3).getMemberAdvertType()
									.equals("order")) {
								if (AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserType().equals("1")) {
									if (AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getPhoneNum().equals("")) {
										A05_HomeActivity.this.activity.startActivity(new Intent(
												A05_HomeActivity.this.activity,
												O11_BindingPhoneActivity.class));
									} else {
										A05_HomeActivity.this.activity.startActivity(new Intent(
												A05_HomeActivity.this.activity,
												O16_LiuliangActivity.class));
									}
								}else {
									A05_HomeActivity.this.activity.startActivity(new Intent(
											A05_HomeActivity.this.activity,
											O04_LoginActivity.class));
								}

							} else if (A05_HomeActivity.this.memberItems
									.get(pos3).getMemberAdvertType().equals("vod")) {
								Intent videoIntent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail2Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.vodId = A05_HomeActivity.this.memberItems
										.get(pos3).getJoinCode();
								channelInfo.qualityIndex = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								channelInfo.programId = "NULL";
								videoIntent.putExtra("ChannelInfo",
										channelInfo);
								A05_HomeActivity.this.activity
										.startActivity(videoIntent);
							} else if (A05_HomeActivity.this.memberItems
									.get(pos3).getMemberAdvertType().equals("channel")) {
								Intent intent = new Intent(
										A05_HomeActivity.this.activity,
										VideoDetail1Activity.class);
								ChannelInfo channelInfo = new ChannelInfo();
								channelInfo.channelCode = A05_HomeActivity.this.memberItems
										.get(pos3).getJoinCode();
								channelInfo.streamType = AppPreferences.getInstance(
										A05_HomeActivity.this.activity).getQuality();
								channelInfo.type = "NULL";
								intent.putExtra("ChannelInfo", channelInfo);
								A05_HomeActivity.this.activity
										.startActivity(intent);
							}
						}
					});
					break;

				}

			}

		}
	}

	/**
	 * 视频推荐-直播频道列表
	 */
	@SuppressLint("InflateParams")
	private void showLiveSection() {
		// Rebuilds the live channel strip on each type 2 success: one child view per channel, in
		// list order.
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View liveView = inflater.inflate(R.layout.a05_view_liveview, null);
		this.liveContainer.removeAllViews();
		this.liveContainer.addView(liveView);

		// Sends a broadcast with code 7 through SocialShareHelper; the receiver decides what that
		// code opens.
		liveView.findViewById(R.id.a05_live_more_rel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SocialShareHelper.getInstance().sendMessageBroadcast(
								A05_HomeActivity.this.activity, 7);
					}
				});

		LinearLayout listLayout = (LinearLayout) liveView
				.findViewById(R.id.a05_liveview_addlin);
		// The freshly inflated list is emptied before rows are added, so it holds only this call's
		// rows.
		listLayout.removeAllViews();

		for (int i = 0; i < this.liveChannels.size(); i++) {
			// Inflating with the list as parent but attachToRoot false gives each row layout
			// params for listLayout. The row is attached by addView at the end of the loop.
			View menuItemView = LayoutInflater.from(this.activity).inflate(
					R.layout.a05_view_livechildview, listLayout, false);
			final ImageView imagView = (ImageView) menuItemView
					.findViewById(R.id.a05_livechild_img);
			TextView textView = (TextView) menuItemView
					.findViewById(R.id.a05_livechild_txt);

			// Logos use ImageLoader.liveOptions rather than the defaultOptions used for the other
			// images in this class.
			ImageLoader.display(this.liveChannels.get(i).getLogoPath(),
					imagView, ImageLoader.liveOptions());
			imagView.setTag(this.liveChannels.get(i).getLogoPath());
			textView.setText(this.liveChannels.get(i).getProgramName());

			// The first row shows only its left edge view, the last row only its right one, and
			// middle rows neither. Example with three channels: row 0 shows left, row 1 shows
			// none, row 2 shows right. A single channel takes the first branch and shows only the
			// left edge view.
			if (i==0) {
				menuItemView
						.findViewById(R.id.a05_view_left).setVisibility(View.VISIBLE);
				menuItemView
						.findViewById(R.id.a05_view_right).setVisibility(View.GONE);
			} else if(i==this.liveChannels.size()-1){
				menuItemView
						.findViewById(R.id.a05_view_left).setVisibility(View.GONE);
				menuItemView
						.findViewById(R.id.a05_view_right).setVisibility(View.VISIBLE);
			}else {
				menuItemView
						.findViewById(R.id.a05_view_left).setVisibility(View.GONE);
				menuItemView
						.findViewById(R.id.a05_view_right).setVisibility(View.GONE);
			}
			
			// The index is captured so the click reads liveChannels at that position when it
			// happens.
			final int pos = i;
			menuItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转页面
					MediaInfo mediaInfo = A05_HomeActivity.this.liveChannels
							.get(pos);
					Intent intent = new Intent(A05_HomeActivity.this.activity,
							VideoDetail1Activity.class);
					ChannelInfo channelInfo = new ChannelInfo();
					// A live row opens VideoDetail1Activity with the same fields the channel
					// recommendations use: channel code, saved quality as stream type, and type
					// "NULL".
					channelInfo.channelCode = mediaInfo.getChannelCode();
					channelInfo.streamType = AppPreferences.getInstance(
							A05_HomeActivity.this.activity).getQuality();
					channelInfo.type = "NULL";
					intent.putExtra("ChannelInfo", channelInfo);
					A05_HomeActivity.this.startActivity(intent);
				}
			});
			listLayout.addView(menuItemView);
		}

	}

	/**
	 * Starts true. It is set to false only when onCreate finds no stored user code. Message 3 then
	 * runs initViews once and sets it back, so a repeat of that message does not rebuild the
	 * screen.
	 */
	private boolean sessionChecked = true;

	@Override
	protected void onMessage(Context context, int messageId) {
		// Only message id 3 is handled here; other ids are ignored.
		switch (messageId) {
		case 3:
			if (!this.sessionChecked) {
				this.sessionChecked = true;
				this.initViews();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up a05_refresh_scrollview in it.
		setContentView(R.layout.a05_home_activity);

		// The lists are created before any request can start, because the success handlers add
		// into them and showSection reads vodSections' size.
		this.bannerItems = new ArrayList<MediaDetail>();
		this.recommendItems = new ArrayList<MediaDetail>();
		this.liveChannels = new ArrayList<MediaInfo>();
		this.vodSections = new ArrayList<VodSection>();
		this.foodItems = new ArrayList<ApiResponse>();
		this.memberItems = new ArrayList<MemberAdvert>();
		// An empty stored user code defers all loading until login. The user code must not be
		// null, and every request below sends it.
		if (AppPreferences.getInstance(this.activity).getUserInfo().getUserCode().equals("")) {
			this.sessionChecked = false;
			startActivity(new Intent(this.activity, O04_LoginActivity.class));
		} else {
			this.initViews();
		}
	}

	@Override
	protected void onPause() {
		// The page-end call here pairs with the page-begin call in onResume under the same page
		// name, so each visible stretch of the page is timed as one visit.
		super.onPause();
		// 页面统计
		StatService.trackEndPage(this.activity, "首页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		StatService.trackBeginPage(this.activity, "首页");
	}

	/**
	 * Shared by every request in this class. doRequest builds the result for the current request
	 * type, and onSuccess or onFailure handles it. Each success starts the next request in the
	 * load chain.
	 */
	private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {
		@Override
		public Message doRequest() {
			Message message = null;
			// Dispatches on requestHelper.getRequestType(). Its cases match the types this class
			// passes to start: 1, 2, 3, 5, 6 and 7.
			switch (A05_HomeActivity.this.requestHelper.getRequestType()) {
			case 1:// 逐个请求：推荐+点播+美食+会员广告
				// 综合推荐
				message = new ServerApi().getCarousel(A05_HomeActivity.this.activity,
						AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserCode());
				break;
			case 2:// 直播推荐
				message = new ServerApi().getBaseChannels(A05_HomeActivity.this.activity,
						AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserCode(),
						"10");// 最多显示10个
				break;
			case 3:// 点播分类推荐
				message = new ServerApi().getVodHome(A05_HomeActivity.this.activity,
						AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserCode());
				break;
			case 5:// 请求会员广告
				message = new ServerApi().getMemberAdverts(A05_HomeActivity.this.activity,
						AppPreferences.getInstance(A05_HomeActivity.this.activity).getUserInfo().getUserCode());
				break;
			case 6: // 美食数据
			case 7: // 刷新美食数据

				// Food requests 6 and 7 share one call: the current pageOffset, a page size of 5
				// (matching the five food slots and the += 5 on success), a fixed city name, and
				// the latitude and longitude saved in AppPreferences.
				message = new ServerApi().getMoreRecommend(
						A05_HomeActivity.this.activity,
						A05_HomeActivity.this.pageOffset,
						5,
						"长沙",
						AppPreferences.getInstance(A05_HomeActivity.this.activity).getLatitude(),
						AppPreferences.getInstance(A05_HomeActivity.this.activity).getLongitude());
			}
			// A type with no case leaves message null.
			return message;
		}

		@Override
		public void onSuccess(final Message msg) {
			switch (A05_HomeActivity.this.requestHelper.getRequestType()) {
			case 1:// 逐个请求：推荐+点播+美食+会员广告
				// 综合推荐
				A05_HomeActivity.this.homeData = (com.ct.iptv.entitys.VodSection) msg.obj;
				// If the result is null, the banner and recommendations keep their previous
				// content, but the chain still moves on to type 2.
				if (A05_HomeActivity.this.homeData != null) {
					A05_HomeActivity.this.bannerItems.clear();
					A05_HomeActivity.this.bannerItems
							.addAll(A05_HomeActivity.this.homeData.getPrimaryItems());
					// The banner helper gets the activity, pager, indicator group, parent view,
					// title view and item list in one call.
					A05_HomeActivity.this.bannerAdapter.setData(
							A05_HomeActivity.this.activity,
							A05_HomeActivity.this.advViewPager,
							A05_HomeActivity.this.pagerIndicatorGroup,
							A05_HomeActivity.this.pagerParentView,
							A05_HomeActivity.this.pagerTitleView,
							A05_HomeActivity.this.bannerItems);
					A05_HomeActivity.this.recommendItems.clear();
					A05_HomeActivity.this.recommendItems
							.addAll(A05_HomeActivity.this.homeData.getSecondaryItems());
					A05_HomeActivity.this.showRecommendSection();
				}
				// The live request starts only after type 1 succeeds; a failure of type 1 stops
				// the whole chain.
				A05_HomeActivity.this.requestHelper.start(2,
						A05_HomeActivity.this.dataCallback);
				break;
			case 2:// 直播推荐
				A05_HomeActivity.this.liveChannels.clear();
				// msg.obj is expected to be the list of MediaInfo channels.
				A05_HomeActivity.this.liveChannels.addAll((List<MediaInfo>) msg.obj);
				A05_HomeActivity.this.showLiveSection();
				// After the live strip is drawn, the VOD section list is requested.
				A05_HomeActivity.this.requestHelper.start(3,
						A05_HomeActivity.this.dataCallback);
				break;
			case 3:// 点播分类推荐
				A05_HomeActivity.this.vodSections.clear();
				// msg.obj is expected to be the list of VOD sections. showSection(0) then walks
				// them in order.
				A05_HomeActivity.this.vodSections.addAll((List<VodSection>) msg.obj);
				A05_HomeActivity.this.showSection(0);
				break;
			case 5:// 会员广告
				A05_HomeActivity.this.memberItems.clear();
				// msg.obj is expected to be the list of member adverts.
				A05_HomeActivity.this.memberItems.addAll((List<MemberAdvert>) msg.obj);
				A05_HomeActivity.this.showMemberSection(A05_HomeActivity.this.memberContainer);// 显示view
				// Resumes the chain after the section that requested the adverts.
				A05_HomeActivity.this.showSection(A05_HomeActivity.this.currentSection + 1);
				break;
			case 6:// 美食数据
				// Pull-to-refresh is ended here, at the end of the section chain and in onFailure.
				A05_HomeActivity.this.refreshScrollView.refreshComplete();
				A05_HomeActivity.this.foodItems.clear();
				A05_HomeActivity.this.foodItems.addAll((List<ApiResponse>) msg.obj);
				// Moves the offset forward by one page of 5, so the next "换一批" asks for the next
				// page.
				A05_HomeActivity.this.pageOffset += 5;
				A05_HomeActivity.this.showFoodSection(A05_HomeActivity.this.foodContainer);// 显示view
				// Resumes the chain after the food section.
				A05_HomeActivity.this.showSection(A05_HomeActivity.this.currentSection + 1);// 显示下一个
				break;
			case 7:// 换一批美食数据
				A05_HomeActivity.this.foodItems.clear();
				// Same handling as type 6, except that the pull-to-refresh is not ended and the
				// section chain is not resumed, since only the food block was reloaded.
				A05_HomeActivity.this.foodItems.addAll((List<ApiResponse>) msg.obj);
				A05_HomeActivity.this.pageOffset += 5;
				A05_HomeActivity.this.showFoodSection(A05_HomeActivity.this.foodContainer);// 显示view
				break;
			}
		}

		// Only the refresh is ended. No further request is started, so a failure anywhere stops
		// the chain, and blocks not yet reached keep their previous content.
		@Override
		public void onFailure(final Message msg) {
			// 结束下拉刷新
			A05_HomeActivity.this.refreshScrollView.refreshComplete();
		}
	};

}
