/*
 * Shows one of two start screens, chosen in onCreate: a swipeable guide pager or a splash page
 * that shows a saved ad with a countdown. On the splash page, a Handler counts `num` down once a
 * second and then opens A03_MainActivity1, unless a click has already left the screen and set
 * `isNext`. A click on the ad picks its target screen from the ad's type, and a click on the
 * countdown goes straight to the main screen. The guide pages come from DrawableIds, with one dot
 * per page, and a start button appears on the last page. Back and Home key presses are swallowed.
 */
package com.ct.iptv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.common.DrawableIds;
import com.ct.iptv.entitys.MediaDetail;
import com.ct.iptv.device.AppManager;
import com.ct.iptv.device.ImageLoader;
import com.ct.iptv.device.NetworkUtils;
import com.ct.iptv.module.own.activity.O11_BindingPhoneActivity;
import com.ct.iptv.module.own.activity.O16_LiuliangActivity;
import com.ct.iptv.module.video1.activity.VideoDetail1Activity;
import com.ct.iptv.module.video1.activity.VideoDetail2Activity;
import com.ct.iptv.module.video1.model.ChannelInfo;
import com.ct.iptv.module.web.WebActivity;
import com.ct.iptv.module.web.YZ_WebActivity;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class A02_WelcomeActivity extends BaseActivity {
	//引导页面
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private ArrayList<View> pageViews;
	/**
	 * One indicator dot per guide page, indexed the same as the pager position, so onPageSelected
	 * can highlight dot `position` directly.
	 */
	private ImageView[] imageViews = null;

	//启动页面
	private ImageView accessImageView;
	private MediaDetail adInfo;
	private TextView countdown;
	private RelativeLayout parentLayout;
	private Animation animation;

	/**
	 * Seconds left on the splash. With 2, the tick at 1s shows 1 and the tick at 2s shows 0.
	 * Leaving is then posted for 3s.
	 */
	private int num = 2;
	/**
	 * Set by every click path that starts another screen, so the pending leave message does not
	 * open the main activity a second time.
	 */
	private boolean isNext = false;
	private boolean isFirst = false;

	/**
	 * Created on the thread that builds the activity. what 0 is a countdown tick and what 1 is the
	 * timed exit to the main screen.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ChangeTime();
				// Each tick reschedules itself until num reaches 0. After that, one exit message
				// is posted a second later instead of another tick.
				if (num != 0) {
					_handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					_handler.sendEmptyMessageDelayed(1, 1000);
				}
			} else if (msg.what == 1) {
				if (!isNext) {
					Intent intent = new Intent(activity,
							A03_MainActivity1.class);
					startActivity(intent);
					AppManager.getInstance().removeActivity(activity);
					finish();
				}
			}
		}
	};

	private void initAccessPage() {
		parentLayout = (RelativeLayout) findViewById(R.id.parent);
		accessImageView = (ImageView) findViewById(R.id.access_image);
		countdown = (TextView) findViewById(R.id.textView);
		// With no saved ad, the image is left as the layout sets it, and clicks on the page do
		// nothing (see the check in onClick). Only the countdown click or the timer leaves.
		if (adInfo != null){
			ImageLoader.display(adInfo.getUrl(), accessImageView, ImageLoader.defaultOptions());
		}
			animation = AnimationUtils.loadAnimation(activity, R.anim.animation_text);
			// The countdown starts only in splash mode. The guide mode never posts messages, so
			// its start button needs no isNext guard.
			_handler.sendEmptyMessageDelayed(0, 1000);
			parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adInfo == null) {
						return;
					}
					Intent intent;
					// The ad type selects the route. A type other than h5, vod, channel or order
					// does nothing, and the countdown keeps running.
					if (adInfo.getType().equals("h5")){
						// URLs containing "youzan" get YZ_WebActivity with only the url. Other
						// URLs also pass the title and the ad image URL.
						if (adInfo.getUrlPath().contains("youzan")){
							intent = new Intent(activity, YZ_WebActivity.class);
							intent.putExtra("url", adInfo.getUrlPath());
						} else{
							intent = new Intent(activity, WebActivity.class);
							intent.putExtra("url", adInfo.getUrlPath());
							intent.putExtra("title", adInfo.getTitle());
							intent.putExtra("imgUrl", adInfo.getUrl());
						}
						intent.putExtra("type","start");
						A02_WelcomeActivity.this.startActivity(intent);
						isNext = true;
						AppManager.getInstance().removeActivity(A02_WelcomeActivity.this.activity);
						A02_WelcomeActivity.this.finish();
					} else if (adInfo.getType().equals("vod")){
						intent = new Intent(activity, VideoDetail2Activity.class);
						ChannelInfo info = new ChannelInfo();
						info.assetId = adInfo.getAssetId();
						info.updatePeriods = adInfo.getUpdatePeriods();
						// The asset id is used both as assetId and as vodId.
						info.vodId = adInfo.getAssetId();
						// Quality comes from preferences. onCreate has already replaced the unset
						// value 0 with 3 or 1.
						info.qualityIndex = AppPreferences.getInstance(activity).getQuality();
						info.from = "guanggao";
						info.extra = "NULL";
						intent.putExtra("ChannelInfo", info);
						// The typeName extra is added only for this one type code. Other vod ads
						// open without it.
						if (adInfo.getTypeCode().equals("4501BA05-8D2E-40C5-8069-87913733AC5F"))
							intent.putExtra("typeName", "综艺");
						A02_WelcomeActivity.this.startActivity(intent);
						isNext = true;
						AppManager.getInstance().removeActivity(A02_WelcomeActivity.this.activity);
						A02_WelcomeActivity.this.finish();
					} else if (adInfo.getType().equals("channel")){
						intent = new Intent(activity,VideoDetail1Activity.class);
						ChannelInfo info = new ChannelInfo();
						info.channelCode = adInfo.getChannelCode();
						info.streamType = AppPreferences.getInstance(activity).getQuality();
						info.type = "NULL";
						intent.putExtra("ChannelInfo", info);
						A02_WelcomeActivity.this.startActivity(intent);
						isNext = true;
						AppManager.getInstance().removeActivity(A02_WelcomeActivity.this.activity);
						A02_WelcomeActivity.this.finish();
					} else if (adInfo.getType().equals("order")){
						// For userType "1", a user with an empty phone number goes to
						// O11_BindingPhoneActivity, and one with a phone number goes to
						// O16_LiuliangActivity. Any other user type goes to the main screen with
						// the "login" extra.
						if (AppPreferences.getInstance(activity).getUserInfo().getUserType().equals("1")) {
							if (AppPreferences.getInstance(activity).getUserInfo().getPhoneNum().equals("")){
								Intent intent2 = new Intent(A02_WelcomeActivity.this.activity, O11_BindingPhoneActivity.class);
								intent2.putExtra("type", "start");
								A02_WelcomeActivity.this.activity.startActivity(intent2);
								isNext = true;
								AppManager.getInstance().removeActivity(A02_WelcomeActivity.this.activity);
								A02_WelcomeActivity.this.finish();
							}else {
								Intent intent2 = new Intent(A02_WelcomeActivity.this.activity, O16_LiuliangActivity.class);
								intent2.putExtra("type", "start");
								A02_WelcomeActivity.this.activity.startActivity(intent2);
								isNext = true;
								AppManager.getInstance().removeActivity(A02_WelcomeActivity.this.activity);
								A02_WelcomeActivity.this.finish();
							}

						} else {
							enterMain(v, "login");
						}
					}
				}
			});
			countdown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					enterMain(v,"");
				}
			});
	}

	/**
	 * Opens the main screen and adds the "login" extra only when the argument is exactly "login".
	 * It then sets isNext so the timer's exit is skipped, removes this activity from AppManager
	 * and finishes.
	 */
	private void enterMain(View v,String login) {
		Intent intent ;
		if (login.equals("login")){
			intent = new Intent(activity, A03_MainActivity1.class);
			intent.putExtra("login", "login");
			startActivity(intent);
		}else {
			startActivity(new Intent(activity, A03_MainActivity1.class));
		}
		isNext = true;
		AppManager.getInstance().removeActivity(activity);
		finish();
	}


	
	
	/**
	 * @功能：刷新时间
	 */
	private void ChangeTime() {
		// The value is decremented before it is displayed, so the first number shown is num - 1,
		// not num.
		num = num - 1;
		countdown.setText(num + "");
		animation.reset();
		countdown.startAnimation(animation);
	}


	/**
	 * @功能：初始化引导页面
	 */
	private void initGuidePages() {
		mPager = (ViewPager) findViewById(R.id.viewpage);
		findViewById(R.id.start_Button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, A03_MainActivity1.class));
				AppManager.getInstance().removeActivity(activity);
				A02_WelcomeActivity.this.finish();
			}
		});

		pageViews = new ArrayList<View>();
		// Both arrays are sized by frameResIds. emptyIds may be shorter, which is why the
		// background is set only when the index exists in it.
		imageViews = new ImageView[DrawableIds.FrameIds.frameResIds.length];
		LinearLayout yuandianlt = (LinearLayout) findViewById(R.id.indicator);
		yuandianlt.removeAllViews();
		for (int i = 0; i < DrawableIds.FrameIds.frameResIds.length; i++) {
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageParams.setMargins(10, 0, 0, 0);
			ImageView imageView = new ImageView(activity);
			// -1 is MATCH_PARENT in both directions, so each page fills the pager.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i < DrawableIds.FrameIds.emptyIds.length)
				imageView.setBackgroundResource(DrawableIds.FrameIds.emptyIds[i]);
			imageView.setImageResource(DrawableIds.FrameIds.frameResIds[i]);
			pageViews.add(imageView);
			imageViews[i] = new ImageView(activity);
			imageViews[i].setLayoutParams(new ViewGroup.LayoutParams(35, 35));
			imageViews[i].setBackgroundResource(R.drawable.oval2);

			// The first dot starts highlighted, to match the pager opening on page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.oval1);
			}
			((LinearLayout) findViewById(R.id.indicator)).addView(
					imageViews[i], imageParams);
		}
		mPagerAdapter = new WelcomePagerAdapter(pageViews);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected dot is set to oval1 on every pass and each other dot is set to
				// oval2. After the loop, only `position` is highlighted.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.oval1);
					if (position != i) {
						imageViews[i].setBackgroundResource(R.drawable.oval2);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator shows while a swipe is in progress (nonzero offset). At rest on
				// the last page, for example position 2 of 3 pages, the indicator is hidden and
				// the start button is shown instead.
				if (positionOffset != 0) {
					findViewById(R.id.indicator).setVisibility(View.VISIBLE);
					findViewById(R.id.start_Button).setVisibility(View.INVISIBLE);
				} else {
					if (position == imageViews.length - 1) {
						findViewById(R.id.indicator).setVisibility(View.GONE);
						findViewById(R.id.start_Button).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.indicator).setVisibility(View.VISIBLE);
						findViewById(R.id.start_Button).setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved start-page ad is read before the layout is chosen, because initAccessPage uses
		// it at once.
		adInfo = AppPreferences.getInstance(activity).getStartPage();
		// Guide mode is used only when extras exist and "first" is an empty string. Without
		// extras, the splash page is shown.
		if (getIntent().getExtras()!=null&&getIntent().getExtras().getString("first").equals("")){
			isFirst = true;
		}
		AppPreferences preferences  = AppPreferences.getInstance(activity);
		// The wealthy flag is cleared on every launch through this screen.
		preferences.setWealthy(false);
		// A quality of 0 means it was never set. Wi-Fi picks 3 and any other connection picks 1,
		// and a stored nonzero value is kept.
		if (preferences.getQuality() == 0){
			if (NetworkUtils.isWifiConnected(activity))
				preferences.setQuality(3);
			else
				preferences.setQuality(1);
		}
		if (isFirst) {
			setContentView(R.layout.a02_welcomeactivity);
			initGuidePages();
		}else {
			setContentView(R.layout.a01_accessactivity1);
			initAccessPage();
		}
	}
	
	/**
	 * Pages are a fixed list of views built once. instantiateItem adds the same view instance back
	 * each time, and isViewFromObject matches by identity.
	 */
	private  class WelcomePagerAdapter extends PagerAdapter {
		// 界面列表
		private List<View> mListViews = new ArrayList<View>();

		public WelcomePagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		/**
		 * Removes the view at that position from the pager. The view stays in the list so it can
		 * be added again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(mListViews.get(position));// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back and Home here, so the user cannot leave the start screen
		// with these keys; every other key gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK: {
            return true;
        }
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
