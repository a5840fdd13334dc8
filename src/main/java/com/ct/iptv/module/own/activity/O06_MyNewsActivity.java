/*
 * Hosts three message pages in a ViewPager, with a horizontally scrolling row of radio-button tabs
 * and a sliding indicator above it. initViews calls loadFragments, which builds one fragment per
 * known tab position. buildTabs inflates one radio button per title, each an equal share of the
 * screen width, and bindPager attaches the adapter and links tabs and pager both ways. Checking a
 * tab moves the pager, and selecting a page checks its tab and scrolls it toward the center.
 * screenWidth is read in onCreate before initViews because tab width derives from it.
 */
package com.ct.iptv.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.module.own.fragment.CommentFragment;
import com.ct.iptv.module.own.fragment.MyMessageFragment;
import com.ct.iptv.module.own.fragment.NoticeFragment;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class O06_MyNewsActivity extends BaseFragmentActivity {
	private NewsPagerAdapter pagerAdapter;
	/**
	 * Shared with NewsPagerAdapter, whose page count is this list's size.
	 */
	private List<Fragment> fragments;
	private HorizontalScrollView tabScrollView;
	private RadioGroup tabGroup;
	private ViewPager viewPager;
	private String[] tabTitles;
	/**
	 * Screen width divided by the number of titles, e.g. 1080 / 3 = 360 pixels per tab.
	 */
	private int tabWidth = 0;
	private LayoutInflater inflater;
	private RelativeLayout indicator;
	private int screenWidth;

	private void bindPager(List<Fragment> fragments) {
		if (pagerAdapter == null) {
			pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		}

		// Radio ids equal their index (set in buildTabs), so the checked id is used directly as
		// the page index; the checked button is scaled to 110% about its center and held there,
		// and the others lose their animation.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checked) {
				ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				anim.setDuration(500);
				anim.setFillAfter(true);
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
					if (btn.isChecked()) {
						btn.startAnimation(anim);
					} else
						btn.clearAnimation();
				}
				viewPager.setCurrentItem(checked);

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RadioButton btn = (RadioButton) tabGroup.getChildAt(position);
				// Checking the tab fires the group's listener, which calls setCurrentItem with the
				// same page.
				btn.setChecked(true);

				// keep the selected tab centered in the scroll view
				int left = (int) (btn.getWidth() * (position + 0.5) - screenWidth / 2);
				// With tabs 360 wide on a 1080 screen, position 2 gives 360 × 2.5 − 540 = 360.
				tabScrollView.scrollTo(left, 0);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
				// The margin uses the indicator's current width before it is set to tabWidth: with
				// width 360, position 1 and offset 0.5 the margin is 540.
				params.leftMargin = (int) ((position + positionOffset) * params.width);
				params.width = tabWidth;
				indicator.setLayoutParams(params);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void initViews() {
		setPadding(findViewById(R.id.ic_title_public));
		tabTitles = activity.getResources().getStringArray(R.array.msg);
		fragments = new ArrayList<Fragment>();
		tabScrollView = (HorizontalScrollView) findViewById(R.id.o06_HorizontalScrollView);
		viewPager = (ViewPager) findViewById(R.id.o06_core_viewpage);
		tabGroup = (RadioGroup) findViewById(R.id.o06_core_radiogroup);
		indicator = (RelativeLayout) findViewById(R.id.o06_indicator);
		loadFragments();
	}

	private void loadFragments() {
		// Existing fragments are destroyed and dropped so the list is rebuilt from scratch.
		if (fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
				fragments.get(i).onDestroy();
			}
			fragments.clear();
		}
		// Only positions 0 to 2 map to fragments; extra titles add tabs but no pages.
		for (int i = 0; i < tabTitles.length; i++) {
			switch (i) {
			case 0:
				fragments.add(new MyMessageFragment());
				break;
			case 1:
				fragments.add(new CommentFragment());
				break;
			case 2:
				fragments.add(new NoticeFragment());
				break;
			default:
				break;
			}
		}

		// Tabs are built before bindPager attaches the checked-change listener, so checking tab 0
		// in buildTabs starts no animation.
		buildTabs();
		bindPager(fragments);
		// A limit of 3 keeps the neighbouring pages alive instead of letting them be recreated.
		viewPager.setOffscreenPageLimit(3);
	}

	@SuppressLint("InflateParams")
	private void buildTabs() {
		tabWidth = screenWidth / tabTitles.length;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabGroup.removeAllViews();
		for (int i = 0; i < tabTitles.length; i++) {
			RadioButton radio = (RadioButton) inflater.inflate(R.layout.a06_radiobtn_item, null);
			// The id doubles as the page index in the checked-change listener.
			radio.setId(i);
			radio.setText(tabTitles[i]);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			radio.setLayoutParams(params);
			tabGroup.addView(radio);
		}
		viewPager.setCurrentItem(0);
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o06_mynewsactivity);
		screenWidth = ScreenUtils.getScreenWidth(activity);
		setBackButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.a03_string_08), R.color.white);
		initViews();
	}

	private class NewsPagerAdapter extends FragmentStatePagerAdapter {
		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is set as its own target with the position as request code and is
			// given fresh empty arguments before being returned.
			fragments.get(position).setTargetFragment(fragments.get(position), position);
			Bundle bundle = new Bundle();
			fragments.get(position).setArguments(bundle);
			return fragments.get(position);

		}
	}

	@Override
	protected void onDestroy() {
		requestHelper.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timer that onResume began under the same page name.
		StatService.trackEndPage(activity, "我的消息页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(activity, "我的消息页");

	}
}
