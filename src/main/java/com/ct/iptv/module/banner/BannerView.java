/*
 * Shows a looping image carousel of media items inside a pager supplied by the host, with a row of
 * dot indicators and a title line, and advances it every five seconds. setData copies the items
 * and calls buildPages. buildPages creates two image views per item and gives each a click action
 * chosen by the item's type. It then installs BannerAdapter, the dots and PageChangeListener, and
 * starts the tick. The adapter, the listener and the handler share pageViews, autoScroll and
 * currentIndex. The listener clears autoScroll while a page sits partway between positions, and
 * the tick advances only while it is set.
 */
package com.ct.iptv.module.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.SocialShareHelper;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.web.WebActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.iptv.view.viewpager.AdvViewPager;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InlinedApi", "HandlerLeak"})
public class BannerView {
	
	// Keeps autoScroll in step with scrolling and maps the pager's large position back to an item
	// index; with 3 items, position 7 selects item 7 % 3 = 1.
	private final class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageSelected(int position) {
			autoScroll = true;
			selectPage(position % adapter.getRealCount());
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A nonzero offset means the pager is between pages, so the tick skips advancing until
			// the offset settles back at 0.
			autoScroll = positionOffset == 0;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			autoScroll = true;
		}
	}
	
	// Presents the items as a practically endless strip whenever there are at least two, taking
	// views alternately from the two copies in pageViews.
	private final class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With two or more items the count is Integer.MAX_VALUE, so swiping has no practical
			// end; with one item the count is 1.
			return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
		}
		
		/**
		 * Number of distinct items; both rows of pageViews have this length.
		 */
		public int getRealCount() {
			return pageViews[0].length;
		}
		
		/**
		 * Views are not detached here; instantiateItem detaches and re-adds them when it reuses
		 * one.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(pageViews[position / getRealCount() % 2][position % getRealCount()], 0);
				return pageViews[position / getRealCount() % 2][position % getRealCount()];
			} catch (Exception e) {
				((ViewPager) container).removeView(pageViews[position / getRealCount() % 2][position % getRealCount()]);
			}
			return instantiateItem(container, position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private BannerAdapter adapter;
	
	// Index of the dot currently shown as selected (disabled); buildDots resets it to 0.
	private int currentIndex;
	
	// Private copy of the items; setData clears and refills it rather than keeping the caller's
	// list.
	private List<MediaDetail> items = new ArrayList<MediaDetail>();
	
	// Two rows of identical views, one view per item in each row, so the adapter can alternate
	// between copies.
	private ImageView[][] pageViews;
	
	private AdvViewPager viewPager;
	
	private LinearLayout dotLayout;
	
	private TextView titleView;
	
	// Shared by the listener and the tick; true while the pager rests on a page.
	private boolean autoScroll = true;
	
	private Context context;
	
	// The handler already exists here, because field initializers run before the constructor body.
	public BannerView() {
		handler.removeMessages(1);
	}
	
	// Message 1 is a 5000 ms tick that reschedules itself even when it does not advance, so each
	// started chain keeps running until stop.
	private final Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Advances only when more than one item exists; +1 never runs out, because
				// getCount is unbounded in practice.
				if (autoScroll && adapter.getRealCount() > 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				handler.sendEmptyMessageDelayed(1, 5000);
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	
	/** Ends the tick chain; the host calls it when the banner's view is destroyed. */
	public void stop() {
		handler.removeMessages(1);
	}
	
	// Rebuilds the pages, the dots and the tick from items. Without a viewPager it only cancels
	// the tick. An exception anywhere in the build is caught and dropped, and then the tick is not
	// restarted.
	private void buildPages() {
		try {
			// Cancels before rebuilding, so only the chain restarted at the end of the build keeps
			// running.
			handler.removeMessages(1);
			if (viewPager != null) {
				viewPager.removeAllViews();
				dotLayout.removeAllViews();
				pageViews = new ImageView[2][];
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				pageViews[0] = new ImageView[items.size()];
				pageViews[1] = new ImageView[items.size()];
				
				/**
				 * 两次加入页面，以实现无限轮播
				 */
				for (int k = 0; k < pageViews.length; k++) {
					for (int j = 0; j < pageViews[k].length; j++) {
						/** 加载页面 */
						ImageView imgView = new ImageView(context);
						imgView.setLayoutParams(lp);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						
						// The build shows the first item's head title; selectPage replaces it as
						// pages change.
						titleView.setText(items.get(0).getHeadTitle());

						/**
						 * 加载的是点播的图片
						 */
						if (items.get(j).getType().equals("vod")){
							if (!items.get(j).getImgPath().equals("") && !items.get(j).getImgPath().equals("null")){
								ImageLoader.display(items.get(j).getImgPath(), imgView, ImageLoader.defaultOptions());
							}else {
								ImageLoader.display(items.get(j).getFirstImage(), imgView, ImageLoader.defaultOptions());
							}
							/**
							 * 加载的是直播的图片
							 */
						}else if(items.get(j).getType().equals("channel")) {
							if (!items.get(j).getImgPath().equals("") && !items.get(j).getImgPath().equals("null")){
								ImageLoader.display(items.get(j).getImgPath(), imgView, ImageLoader.defaultOptions());
							}else {
								ImageLoader.display(items.get(j).getPhotoPath(), imgView, ImageLoader.defaultOptions());
							}
						}else {
							ImageLoader.display(items.get(j).getImgPath(), imgView, ImageLoader.defaultOptions());
						}

						/**
						 * 判断是H5还是视屏播放的处理
						 */
						final int index = j;
						imgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Routes by type: "h5" opens a web screen, "vod" opens
								// VideoDetail2Activity, "channel" opens VideoDetail1Activity and
								// "order" picks a screen from the user's state. Any other type
								// sends broadcast 7 through SocialShareHelper.
								if(items.get(index).getType().equals("h5")) {
									Intent intent = null;
									/**
									 * 加载的是有赞的列表
									 */
									if (items.get(index).getUrlPath().contains("youzan")){
										intent = new Intent(context,
												YZ_WebActivity.class);
										intent.putExtra("url", items.get(index).getUrlPath());
									}else {
										/**
										 * 加载的是普通文字列表
										 */
										intent = new Intent(context,
												WebActivity.class);
										intent.putExtra("url", items.get(index).getUrlPath());
										intent.putExtra("title", items.get(index).getTitle());
										intent.putExtra("imgUrl", items.get(index).getImgPath());
									}
									context.startActivity(intent);
								}else if(items.get(index).getType().equals("vod")){
									/**
									 * 跳转到视屏播放界面
									 */
									Intent intent = new Intent(context,
											VideoDetail2Activity.class);
									ChannelInfo info = new ChannelInfo();
									info.assetId = items.get(index).getAssetId();
									info.updatePeriods = items.get(index).getUpdatePeriods();
									// vodId takes the same asset id as assetId.
									info.vodId = items.get(index).getAssetId();
									info.qualityIndex = AppPreferences.getInstance(context).getQuality();
									info.extraParam = "NULL";
									intent.putExtra("ChannelInfo", info);
									// Only items with exactly this type code get the extra
									// typeName.
									if (items.get(index).getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F")){
										intent.putExtra("typeName", "综艺");
									}
									context.startActivity(intent);
								}else if(items.get(index).getType().equals("channel")){
									/**
									 * 跳转到视屏直播界面
									 */
									Intent intent = new Intent(context,
											VideoDetail1Activity.class);
									ChannelInfo info = new ChannelInfo();
									info.channelCode = items.get(index).getChannelCode();
									info.streamType = AppPreferences.getInstance(context).getQuality();
									info.type = "NULL";
									intent.putExtra("ChannelInfo", info);
									context.startActivity(intent);
								}else if (items.get(index).getType().equals("order")){
									// User type "1" with an empty phone number opens phone
									// binding, and with a number opens O16_LiuliangActivity; any
									// other user type opens login.
									if(AppPreferences.getInstance(context).getUserInfo().getUserType().equals("1")) {
										if (AppPreferences.getInstance(context).getUserInfo().getPhoneNum().equals("") ){
											context.startActivity(new Intent(context,
													O11_BindingPhoneActivity.class));
										}else {
											context.startActivity(new Intent(context,
													O16_LiuliangActivity.class));
										}
									}else {
										context.startActivity(new Intent(context,
												O04_LoginActivity.class));
									}
								}else {
									SocialShareHelper.getInstance()
											.sendMessageBroadcast(context,7);
								}

							}
						});
						pageViews[k][j] = imgView;
					}
				}
				// A new adapter on each build; it must be set before buildDots, which reads
				// getRealCount from it.
				adapter = new BannerAdapter();
				viewPager.setAdapter(adapter);
				buildDots();
				viewPager.setOnPageChangeListener(new PageChangeListener());
				handler.sendEmptyMessageDelayed(1, 5000);
			}
		}catch (Exception  e){
			e.getMessage();
		}

	}
	
	/**
	 * 选中页时调用
	 * @param curIndex 0,1,2,3...
	 */
	private void selectPage(int curIndex) {
		int realCount = adapter.getRealCount();
		if (curIndex < 0 || curIndex > realCount - 1) {
			return;
		}

			titleView.setText(items.get(curIndex).getHeadTitle());

		if (currentIndex != curIndex) {
			dots[curIndex].setEnabled(false);
			dots[currentIndex].setEnabled(true);
			currentIndex = curIndex;
		}
	}
	
	private ImageView[] dots;
	
	// Builds one dot per item, each tagged with its index and padded dp6 on the left. Dots are
	// hidden when there is only one item. Dot 0 starts out disabled, marking it as selected.
	private void buildDots() {
		dots = new ImageView[adapter.getRealCount()];
		for (int i = 0; i < adapter.getRealCount(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.dot);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp6), 0, 0, 0);
			imageView.setClickable(true);
			if (adapter.getRealCount() == 1) {
				imageView.setVisibility(View.GONE);
			}
			dotLayout.addView(imageView);
			dots[i] = imageView;
			dots[i].setEnabled(true);
			dots[i].setTag(i);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}
	
	// Stores the context, the views and a copy of the items, then rebuilds at once; the views must
	// already be laid out in the activity.
	public void setData(Activity activity, AdvViewPager viewPager, LinearLayout dotLayout, RelativeLayout parentView, TextView titleView, List<MediaDetail> items) {
		context = activity;
		this.viewPager = viewPager;
		this.dotLayout = dotLayout;
		this.titleView = titleView;
		this.items.clear();
		this.items.addAll(items);
		buildPages();
	}
}
