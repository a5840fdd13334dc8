/*
 * Shows a tabbed discovery screen. On create it reads a type code and a starting tab index from
 * the intent, then asks the server for filter conditions through requestHelper. On success, the
 * first filter group's type and type names drive reloadFragments, which creates one
 * VodDiscoverFragment per name, builds a radio tab and an indicator slot for each, and wires the
 * pager. Tabs and pages stay in step: checking a tab moves the pager to that tab's id, and
 * selecting a page checks its tab and scrolls the tab strip to centre it. After the tabs are
 * built, a delayed handler message jumps to the starting tab.
 */
package com.ct.iptv.module.vod.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.vod.model.FilterGroup;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.itv.R;

import java.util.ArrayList;
import java.util.List;

public class V06_DiscoveredActivity extends BaseFragmentActivity {
    /**
     * Pixel width of each tab and each indicator slot. It is zero until buildIndicators runs.
     */
    private int itemWidth = 0 ;
    /**
     * Sent both to the conditions request and, through the pager adapter, into every fragment's
     * arguments.
     */
    private String typeCode = "" ;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private VodPagerAdapter pagerAdapter;
    /**
     * Index of the page shown before the latest selection. It starts at 0 and is only updated in
     * onPageSelected, after the old page's fragment is reset.
     */
    private int currentPage;
    private String type;
    private List<FilterGroup> filterGroups;
    private HorizontalScrollView tabScroll;
    private RelativeLayout indicator;
    private int screenWidth;
    private LinearLayout indicatorContainer;
    private LayoutInflater inflater;
    private List<String> typeNames;
    /**
     * Tab index from the "post1" extra. The handler applies it only after the tabs exist.
     */
    private int initialPosition;

    /**
     * The adapter is created only on the first call, so later reloads reuse it. Both listeners are
     * set again on every call.
     */
    private void setupPager(List<Fragment> fragments) {
        if (pagerAdapter == null) {
            pagerAdapter = new VodPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scales from 1 to 1.1 about the button's centre.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                // Keeps the checked button enlarged after the animation ends, until clearAnimation
                // runs when another tab is checked.
                scaleAnimation.setFillAfter(true);
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.isChecked()) {
                        // 选中的放大
                        radioButton.startAnimation(scaleAnimation);
                    } else {
                        //取消以前动画
                        radioButton.clearAnimation();
                    }
                }
                // buildIndicators sets each tab's id to its index, so the checked id is also the
                // page index.
                viewPager.setCurrentItem(checkedId);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                // The margin uses the width before it is overwritten below. For example, width
                // 180, position 1 and offset 0.5 give a margin of 270.
                layoutParams.leftMargin = (int) (layoutParams.width * (position + positionOffset));
                layoutParams.width = itemWidth;
                indicator.setLayoutParams(layoutParams);
            }
            @Override
            public void onPageSelected(int position) {
                // Resets playback on the page being left, before currentPage moves to the new one.
                if(fragments.get(currentPage)!=null){
                    ((VodDiscoverFragment)fragments.get(currentPage)).resetPlayback(0);
                }
                currentPage = position;
                RadioButton radioButton = (RadioButton) tabGroup.getChildAt(position);
                // Checking the tab fires the group listener, which enlarges this tab and clears
                // the others' animations.
                radioButton.setChecked(true);
                //这里可以加个判断，判断tabScroll.getScrollX()返回，如果==view.getLeft()
                tabScroll.scrollTo((int) ((position+0.5)* radioButton.getWidth()  - screenWidth / 2), 0);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Serves the prebuilt fragment at each position instead of creating one, and attaches
     * typeCode, Type and the position's TypeName as arguments. Its count follows the fragments
     * list.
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

            // Makes the fragment its own target, with the position as the request code.
            fragments.get(position).setTargetFragment(fragments.get(position), position);
            Bundle bundle = new Bundle();
            bundle.putString("typeCode",typeCode);
            bundle.putString("Type",type);
            bundle.putString("TypeName",typeNames.get(position));
            (fragments.get(position)).setArguments(bundle);
            return fragments.get(position);
        }
    }

    /**
     * The three lists are created before the request starts, because onSuccess fills them. Request
     * id 1 runs the callback below.
     */
    private void initViews() {
        View v = findViewById(R.id.title_public_layout);
        setPadding(v);
        v.setBackgroundColor(getResources().getColor(R.color.h000000));
        filterGroups = new ArrayList<>();
        typeNames = new ArrayList<>();
        fragments = new ArrayList<>();
        tabScroll = (HorizontalScrollView) findViewById(R.id.a07_HorizontalScrollView);
        viewPager = (ViewPager) findViewById(R.id.a07_core_viewpage);
        tabGroup = (RadioGroup) findViewById(R.id.a07_core_radiogroup);
        indicator = (RelativeLayout) findViewById(R.id.a07_indicator);
        indicatorContainer = (LinearLayout) findViewById(R.id.a07_indicator_lin);
        requestHelper.start(1, callback);
    }
    /**
     * Old fragments get onDestroy called directly and are dropped. One new fragment is then made
     * per type name. The offscreen limit of size minus one keeps every page alive once created.
     */
    private void reloadFragments (){
        if (fragments.size() > 0){
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).onDestroy();
            }
            fragments.clear();
        }
        for (int i = 0; i < typeNames.size(); i++) {
            fragments.add(new VodDiscoverFragment());
        }
        buildIndicators();
        setupPager(fragments);
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
    }
    @SuppressLint("InflateParams")
    private void buildIndicators() {
        // At most six tabs share the screen width, and any extra tabs scroll. On a 1080-pixel
        // screen, 8 names give 180 each and 4 names give 270.
        if (typeNames.size() > 6) {
            itemWidth = screenWidth / 6;
        } else {
            itemWidth = screenWidth / typeNames.size();
        }
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the radio group is emptied here before the tabs are added again.
        tabGroup.removeAllViews();
         for (int i = 0; i < typeNames.size(); i++) {
             RadioButton radioButton = (RadioButton) inflater.inflate(
                     R.layout.v07_radiobtn_item, null);
             radioButton.setId(i);
             radioButton.setText(typeNames.get(i));
             radioButton.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
                     ViewGroup.LayoutParams.MATCH_PARENT));
             tabGroup.addView(radioButton);


             // Each tab gets a matching indicator slot of the same width, with its image hidden.
             RelativeLayout  relativeLayout  =( RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.v07_add_newimg, indicatorContainer, false);
             ImageView  rad_img =(ImageView)relativeLayout.findViewById(R.id.rad_img);
             rad_img.setVisibility(View.GONE);
             RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                     itemWidth,
                     RelativeLayout.LayoutParams.MATCH_PARENT);
             relativeLayout.setLayoutParams(lp);
             indicatorContainer.addView(relativeLayout);
        }
    // After a 50 ms delay, the handler selects initialPosition in the pager and checks its tab.
    handler.sendMessageDelayed(handler.obtainMessage(1),50);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
         @Override
         public void dispatchMessage(Message msg) {
             viewPager.setCurrentItem(initialPosition);
             RadioButton  radioButton = (RadioButton) tabGroup.getChildAt(initialPosition);
             radioButton.setChecked(true);
         }
     };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v06_vod_activity);
        setBackButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.showTitle("发现",R.color.white);
        // If extras exist but lack "TypeCode", getString returns the same default used when there
        // are no extras at all.
        if (getIntent().getExtras() != null){
            typeCode = getIntent().getExtras().getString("TypeCode","FIND2016-FIND-FIND-FIND-FINDVADEOVOD");
        }else{
            typeCode = "FIND2016-FIND-FIND-FIND-FINDVADEOVOD";
        }
        // Defaults to the first tab when "post1" is absent.
        initialPosition= getIntent().getIntExtra("post1", 0);
        // The screen width must be known before the request succeeds, because buildIndicators
        // divides it among the tabs.
        screenWidth = ScreenUtils.getScreenWidth(activity);
        initViews();
    }

    /**
     * doRequest builds the result Message from the server call. onSuccess expects that message's
     * obj to be a List of FilterGroup.
     */
    private TimeoutRequest.RequestCallback callback  = new TimeoutRequest.RequestCallback() {

        @Override
        public Message doRequest() {
            ServerApi serverApi = new ServerApi();

            AppPreferences appPreferences = AppPreferences.getInstance(activity);
            String userCode = appPreferences.getUserInfo().getUserCode();
            return serverApi.getConditions(activity,userCode,typeCode,"1");
        }

        @Override
        public void onStart() {
            showUploading();
        }
        @Override
        public void onFailure(Message msg) {
            // Failure only ends the progress display, so no tabs or pages are built.
            showSucceed();
        }

        @Override
        public void onSuccess(Message msg) {
            showSucceed();
            filterGroups.clear();
            filterGroups.addAll((List<FilterGroup>) msg.obj);
            // Only the first group is used. An empty result leaves the screen unchanged.
            if(filterGroups.size()>0) {
                type = filterGroups.get(0).getType();
                typeNames.clear();
                // Replaces the list reference with the group's own list, so the clear above
                // empties only the previous list.
                typeNames = filterGroups.get(0).getTypeNames();
                reloadFragments();
            }
        }
    };
}
