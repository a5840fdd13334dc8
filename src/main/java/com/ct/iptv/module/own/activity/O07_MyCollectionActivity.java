/*
 * Shows three tabbed lists (live channels, on-demand items and notices) in a ViewPager under a
 * horizontally scrolling row of radio-button tabs, with a sliding indicator bar. onCreate reads
 * the screen width, then initViews finds the views and calls loadFragments, which builds one
 * fragment per title before the tabs and the pager are wired. The tab group and the pager drive
 * each other: checking a tab moves the pager, and selecting a page checks its tab and scrolls the
 * tab row. Both sides rely on each tab's view id being equal to its page index.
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
import com.ct.iptv.module.live.activity.LiveChannelFragment;
import com.ct.iptv.module.own.fragment.NoticeFragment;
import com.ct.iptv.module.vod.activity.VodListFragment;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class O07_MyCollectionActivity extends BaseFragmentActivity {
	private List<Fragment> fragments;
	private String[] titles = null ;
	private int screenWidth;
	/**
	 * Width in pixels given to every tab and to the indicator; it is set in initTabs from the
	 * screen width.
	 */
	private int itemWidth = 0;
	
	private HorizontalScrollView scrollView;//顶部标签的横行滚动容器
	private ViewPager viewPager;//滚动主体
	private RadioGroup tabGroup;//顶部标签容器
	private RelativeLayout indicator;	
	private LayoutInflater inflater = null;
	private CollectionPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o07_mycollectionactivity);
		
		// Must be read before initTabs, because the tab width and the tab-row scroll offset are
		// both derived from it.
		screenWidth = ScreenUtils.getScreenWidth(activity);
		
		setBackButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTitle(getString(R.string.a03_string_09), R.color.white);
		
		initViews();
		
	}
	
	
	private void initViews(){
		setPadding(findViewById(R.id.ic_title_public));
		//下面会将该数组中的项添加为 TabTitle
		titles = activity.getResources().getStringArray(R.array.collection) ;
		
		fragments = new ArrayList<Fragment>() ; //初始化 Fragment 列表
		
		scrollView = (HorizontalScrollView) findViewById(R.id.o07_HorizontalScrollView) ;
		viewPager = (ViewPager) findViewById(R.id.o07_core_viewpage) ;
		tabGroup = (RadioGroup) findViewById(R.id.o07_core_radiogroup) ;
		indicator = (RelativeLayout)findViewById(R.id.o07_indicator) ;
 		
		loadFragments() ;
	}	
	
	
	private void loadFragments() {
		// Destroys and drops any fragments left from an earlier load, so the list never holds two
		// sets of pages.
		if (fragments.size() > 0) {
			for(int i=0; i<fragments.size(); i++){
				fragments.get(i).onDestroy();
			}
			fragments.clear();
		}
		
		//load and add fragments of viewpager
		for (int i=0; i<titles.length; i++){
			// Fragments are added in title order, so page index i matches tab index i; only
			// indices 0, 1 and 2 have a case here.
			switch (i) {
			case 0://直播
			    fragments.add(new LiveChannelFragment());
				break;
			case 1://点播
				fragments.add(new VodListFragment()) ;
				break;
			case 2://收藏
				fragments.add(new NoticeFragment()) ;
				break;
			}
		}
		// Tabs are built before the adapter is attached, and the first tab is checked at that
		// point; the check listener is only set afterwards in setupViewPager.
		initTabs() ;
		setupViewPager(fragments);
		// A limit of 3 keeps every page of a three-page pager alive, so switching tabs does not
		// recreate the fragments.
		viewPager.setOffscreenPageLimit(3);
	}
	@SuppressLint("InflateParams")
	private void initTabs() {
		// With a 1080 px screen and three titles, each tab is 1080 / 3 = 360 px wide. An empty
		// title array would throw an ArithmeticException here.
		itemWidth = screenWidth/titles.length;//每个标签的平均宽度
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//下面是动态添加标签到RadioGroup 中
		tabGroup.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.a06_radiobtn_item, null);
			// The id equals the tab index, which lets onCheckedChanged pass checkedId straight to
			// setCurrentItem.
			rb.setId(i);
			rb.setText(titles[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)) ;
			tabGroup.addView(rb);
		}
		
		//默认让选中第一个标签
		viewPager.setCurrentItem(0);
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}
	
	/**
	 * 初始化ViewPager， 关联三个模块 
	 * @param listFragments
	 */
	private void setupViewPager(final List<Fragment> listFragments) {
		// 设置View Pager上使用的Adapter，这边使用的FragmentStatePagerAdapter
		if (pagerAdapter == null){
			// The adapter is created only once; it reads the shared fragments list through
			// getCount and getItem.
			pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		}
		//设置tab标签选择监听，选择后调整到相应模块界面
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Grows the checked tab to 110% around its centre and, with fill-after, keeps it
				// enlarged; every other tab has its animation cleared.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 1.1F, 1F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				scaleAnimation.setDuration(500);
				scaleAnimation.setFillAfter(true);
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton radioButton = (RadioButton) group.getChildAt(i);
					if (radioButton.isChecked()) {
						radioButton.startAnimation(scaleAnimation);
					}else {
						radioButton.clearAnimation();
					}
				}
				viewPager.setCurrentItem(checkedId);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				//viewPager选中某一个标签后，tab指示标签滑动到相应位置，表现动画效果
				RadioButton radioButton = (RadioButton) tabGroup.getChildAt(position);
				radioButton.setChecked(true);
				// Centres the selected tab on screen: with 360 px tabs, position 2 and a 1080 px
				// screen, x = 360 * 2.5 - 540 = 360.
				int x = (int) (radioButton.getWidth() * (position + 0.5) - screenWidth/2);
				scrollView.scrollTo(x, 0);
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				//viewPager滑动过程中，选中的tab指示标签做相应滑动，表现动画效果
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
				// The margin is computed from the indicator's current width before that width is
				// set to itemWidth. With a 360 px width, position 1 and offset 0.5, the margin is
				// 1.5 * 360 = 540 px.
				layoutParams.leftMargin =(int) ((position + positionOffset) * layoutParams.width);
				layoutParams.width = itemWidth;
				indicator.setLayoutParams(layoutParams);
			}			
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private class CollectionPagerAdapter extends FragmentStatePagerAdapter {
		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return fragments.size() ;
		}
		@Override
		//用于加载Viewpager 需要显示的Fragment 内容
		public Fragment getItem(int position) {
			//setTargetFragment 用于Fragment 之间的传值
			fragments.get(position).setTargetFragment(fragments.get(position), position);
			
			//bundle to fragment
			Bundle bundleLike = new Bundle();
			bundleLike.putString("Type", "like");
			fragments.get(position).setArguments(bundleLike);

			return fragments.get(position) ;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Paired with trackEndPage in onPause, so the statistics service times each visible period
		// of this page.
		StatService.trackBeginPage(activity, "我的收藏页");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		StatService.trackEndPage(activity, "我的收藏页");
	}
}
