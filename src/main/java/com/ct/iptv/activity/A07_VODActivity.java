/*
 * Shows video-on-demand categories as a row of radio-button tabs above a ViewPager that holds one
 * fragment per category. On create, if the stored user code is empty or the text "null", it opens
 * the login screen; otherwise initViews requests the category list. On success, buildFragments
 * picks a fragment class for each category name, buildTabs inflates one tab per category, and
 * setupPager links the tabs and the pages so each one moves the other. The indexes of the food and
 * discover pages are kept so their playback can be stopped when that page is left or the activity
 * pauses. onMessage runs loading again when later messages arrive.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.callback.HomeFragment;
import com.ct.iptv.module.callback.ResultCallback;
import com.ct.iptv.module.own.activity.O04_LoginActivity;
import com.ct.iptv.module.vod.activity.DelicacyFragment;
import com.ct.iptv.module.vod.activity.DiscoveredFragment;
import com.ct.iptv.module.vod.activity.VodDisportFragment;
import com.ct.iptv.module.vod.activity.VodListFragment;
import com.ct.iptv.module.vod.model.TypeItem;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播列表
 * 
 */
@SuppressWarnings("deprecation")
public class A07_VODActivity extends BaseFragmentActivity implements ResultCallback {
	/**
	 * Set once in onCreate; used to size the tabs and to centre the selected tab in the scroller.
	 */
	private int screenWidth;
	private HorizontalScrollView tabScroller;
	private ViewPager viewPager;
	private RadioGroup tabGroup;
	private List<TypeItem> categories;
	private RelativeLayout indicator;
	private LinearLayout indicatorLayout;
	/**
	 * Width of each tab and of the indicator bar; stays 0 until buildTabs runs.
	 */
	private int tabWidth = 0;
	/**
	 * When not empty, buildTabs selects pendingIndex through tabHandler instead of selecting tab
	 * 0.
	 */
	private String pendingType = "";
	/**
	 * Page last reported by onPageSelected; compared with foodIndex and discoverIndex and read by
	 * onResult.
	 */
	private int currentIndex;
	/**
	 * Tab that tabHandler selects; onResult sets it when the category list does not yet reach
	 * currentIndex.
	 */
	private int pendingIndex;
	private VodPagerAdapter pagerAdapter;
	private LayoutInflater inflater;
	private List<Fragment> fragments;
	private DelicacyFragment foodFragment;
	/**
	 * -1 means no category with this label was found; page positions start at 0, so comparisons
	 * with currentIndex never match it.
	 */
	private int foodIndex = -1;
	private DiscoveredFragment discoverFragment;
	private int discoverIndex = -1;
	/**
	 * Set false when login is launched; message type 3 runs initViews only while it is false and
	 * then sets it true, so initViews runs once per login redirect.
	 */
	private boolean initialized = true;
	/**
	 * Becomes true after the first successful category load; message type 21 then skips loading
	 * again.
	 */
	private boolean dataLoaded = false;

	@SuppressLint("HandlerLeak")
	private Handler tabHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			viewPager.setCurrentItem(pendingIndex);
			((RadioButton) tabGroup.getChildAt(pendingIndex)).setChecked(true);
		};
	};

	/**
	 * Builds the adapter over the fragments field and wires both directions: checking a tab moves
	 * the pager, and selecting a page checks its tab.
	 */
	private void setupPager(List<Fragment> pages) {
		pagerAdapter = new VodPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Grows the checked tab to 110% around its centre; fillAfter keeps it enlarged,
				// and every other tab has its animation cleared back to normal size.
				ScaleAnimation bigAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				bigAnimation.setDuration(500);
				bigAnimation.setFillAfter(true);
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton radio = (RadioButton) group.getChildAt(i);
					if (radio.isChecked()) {
						radio.startAnimation(bigAnimation);
					} else {
						radio.clearAnimation();
					}
				}
				// checkedId can be used as a page index because buildTabs gives each radio button
				// its position as its id.
				viewPager.setCurrentItem(checkedId);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
				// Moves the indicator with the swipe: at position 1, offset 0.5 and width 120 the
				// left margin becomes (1 + 0.5) * 120 = 180.
				params.leftMargin = (int) ((position + positionOffset) * params.width);
				params.width = tabWidth;
				indicator.setLayoutParams(params);
			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				RadioButton current = (RadioButton) tabGroup.getChildAt(position);
				current.setChecked(true);
				// Scrolls so the selected tab is centred: tab width 120, position 3 and screen
				// width 720 give 120 * 3.5 - 360 = 60.
				int x = (int) (current.getWidth() * (position + 0.5) - screenWidth / 2);
				tabScroller.scrollTo(x, 0);
				// Leaving the food or discover page stops its playback; these calls run on every
				// page change away from them, not only the first.
				if (currentIndex != foodIndex && foodFragment != null)
					foodFragment.resetPlayback(0);
				if (currentIndex != discoverIndex && discoverFragment != null)
					discoverFragment.stopPlayer(0);
			}
		});
	}

	/**
	 * Creates fresh lists on every call, so a run after login starts empty, then starts request 1
	 * with requestCallback.
	 */
	private void initViews() {
		categories = new ArrayList<TypeItem>();
		fragments = new ArrayList<Fragment>();
		tabScroller = (HorizontalScrollView) findViewById(R.id.a07_HorizontalScrollView);
		viewPager = (ViewPager) findViewById(R.id.a07_core_viewpage);
		tabGroup = (RadioGroup) findViewById(R.id.a07_core_radiogroup);
		indicator = (RelativeLayout) findViewById(R.id.a07_indicator);
		indicatorLayout = (LinearLayout) findViewById(R.id.a07_indicator_lin);
		requestHelper.start(1, requestCallback);
	}

	/**
	 * Returns the prebuilt fragment at a position and gives it arguments from the category at the
	 * same index; fragments and categories are parallel lists.
	 */
	private class VodPagerAdapter extends FragmentStatePagerAdapter {
		public VodPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			fragments.get(position).setTargetFragment(fragments.get(position), position);
			Bundle data = new Bundle();
			data.putString("typeCode", categories.get(position).getTypeCode());
			data.putString("Type", "vod");
			data.putString("TypeName", categories.get(position).getText());
			fragments.get(position).setArguments(data);
			return fragments.get(position);
		}
	}

	/**
	 * onStart shows the loading state, doRequest asks for the current user's categories with "-1",
	 * and onFailure hides the loading state without changing tabs or pages.
	 */
	private TimeoutRequest.RequestCallback requestCallback = new TimeoutRequest.RequestCallback() {
		@Override
		public void onStart() {
			showUploading();
		}

		@Override
		public Message doRequest() {
			return new ServerApi().getVodTypes(activity, AppPreferences.getInstance(activity).getUserInfo().getUserCode(), "-1");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Message msg) {
			showSucceed();
			dataLoaded = true;
			categories.clear();
			// msg.obj is taken to be a List of TypeItem; any other non-null type throws
			// ClassCastException at this cast.
			categories.addAll((List<TypeItem>) msg.obj);
			// An empty result keeps the previous tabs and pages; it also keeps buildTabs from
			// dividing by a size of zero.
			if (categories.size() > 0) {
				buildFragments();
			}
		}

		@Override
		public void onFailure(Message msg) {
			showSucceed();
		}
	};

	/**
	 * Calls onDestroy on the old fragments and clears the list, builds one fragment per category,
	 * then creates the tabs and the pager.
	 */
	private void buildFragments() {
		if (fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
				fragments.get(i).onDestroy();
			}
			fragments.clear();
		}
		for (int i = 0; i < categories.size(); i++) {
			// Category labels are matched exactly; three labels share VodDisportFragment and any
			// unmatched label gets a VodListFragment.
			if (categories.get(i).getText().equals("首页"))
				fragments.add(new HomeFragment());
			else if (categories.get(i).getText().equals("美食")) {
				foodIndex = i;
				foodFragment = new DelicacyFragment();
				fragments.add(foodFragment);
			} else if (categories.get(i).getText().equals("电影") || categories.get(i).getText().equals("电视剧") || categories.get(i).getText().equals("综艺"))
				fragments.add(new VodDisportFragment());
			else if (categories.get(i).getText().equals("发现")) {
				discoverIndex = i;
				discoverFragment = new DiscoveredFragment();
				fragments.add(discoverFragment);
			} else fragments.add(new VodListFragment());
		}
		buildTabs();
		setupPager(fragments);
		// Keeps every other page alive: 5 categories give a limit of 4.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
	}

	@SuppressLint("InflateParams")
	private void buildTabs() {
		// Up to six tabs share the full width and more than six make the row scroll: width 720
		// with 4 tabs gives 180 each, and with 9 tabs gives 120 each.
		if (categories.size() > 6) {
			tabWidth = screenWidth / 6;
		} else {
			tabWidth = screenWidth / categories.size();
		}
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabGroup.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			RadioButton radio = (RadioButton) inflater.inflate(R.layout.v07_radiobtn_item, null);
			// The id equals the index, which onCheckedChanged passes to the pager.
			radio.setId(i);
			radio.setText(categories.get(i).getText());
			radio.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			tabGroup.addView(radio);
		}
		// With no pending type, the first tab and page are selected at once.
		if (!pendingType.equals("")) {
			tabHandler.sendMessageDelayed(tabHandler.obtainMessage(1), 50);
		} else {
			viewPager.setCurrentItem(0);
			((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Type 3 loads data after a login redirect. Type 21 loads only if nothing has loaded yet,
	 * sending the user to login again when the user code is still empty or "null".
	 */
	@Override
	protected void onMessage(Context context, int type) {
		switch (type) {
		case 3:
			if (!initialized) {
				initialized = true;
				initViews();
			}
			break;
		case 21:
			if (!dataLoaded) {
				if (AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("") || AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("null")) {
					initialized = false;
					startActivity(new Intent(activity, O04_LoginActivity.class));
				} else {
					initViews();
				}
			}
			break;
		}
	}

	/**
	 * If categories reach currentIndex and the current page has a different code, each tab with a
	 * matching code is checked, which moves the pager through the tab listener. Otherwise the last
	 * matching index is stored in pendingIndex. With no match nothing changes.
	 */
	@Override
	public void onResult(String typecode) {
		int size = categories.size();
		if (size > currentIndex) {
			if (!categories.get(currentIndex).getTypeCode().equals(typecode)) {
				for (int i = 0; i < size; i++) {
					if (categories.get(i).getTypeCode().equals(typecode))
						((RadioButton) tabGroup.getChildAt(i)).setChecked(true);
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				if (categories.get(i).getTypeCode().equals(typecode))
					pendingIndex = i;
			}
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			ResultCallback any = (ResultCallback) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a07_vod_activity);
		// Keeps the screen on while this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		screenWidth = ScreenUtils.getScreenWidth(activity);
		// An empty user code or the literal text "null" counts as logged out.
		if (AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("") || AppPreferences.getInstance(activity).getUserInfo().getUserCode().equals("null")) {
			initialized = false;
			startActivity(new Intent(activity, O04_LoginActivity.class));
		} else {
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the request helper that initViews started before the base teardown.
		requestHelper.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the page on screen can be playing here, so only that page's player is stopped.
		if (currentIndex == foodIndex && foodFragment != null)
			foodFragment.resetPlayback(0);
		if (currentIndex == discoverIndex && discoverFragment != null)
			discoverFragment.stopPlayer(0);
		// Ends the page-time tracking that onResume began under the same page name.
		StatService.trackEndPage(activity, "点播列表页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "点播列表页");
	}

}
