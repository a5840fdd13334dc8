/*
 * Runs a search screen with a home view (search history, a hot-search ranking and typed
 * suggestions) and a result view of swipeable tabs. Every server call goes through requestHelper
 * and dataCallback, keyed by an integer type: 1 loads history and then chains to 2 for the
 * ranking, 3 reloads history, 4 deletes it, 5 fetches suggestions and 6 runs a live-channel search
 * whose answer picks the opening tab. Text edits go to search(), which switches list visibility.
 * Picking a row or pressing the keyboard search key starts type 6, and showTabs then rebuilds the
 * pager.
 */
package com.ct.iptv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct.iptv.base.BaseFragmentActivity;
import com.ct.iptv.common.AppPreferences;
import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.entitys.OptionItem;
import com.ct.iptv.entitys.SearchParam;
import com.ct.iptv.message.ServerApi;
import com.ct.iptv.module.live.activity.LiveChannelFragment;
import com.ct.iptv.module.vod.activity.VodListFragment;
import com.ct.iptv.network.TimeoutRequest;
import com.ct.iptv.view.owmDefile.ClearEditText;
import com.ct.iptv.view.owmDefile.ScrollListview;
import com.ct.iptv.view.owmDefile.ZooScrollView;
import com.ct.itv.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class A10_SearchActivity extends BaseFragmentActivity {
    private ClearEditText searchEditText;
    private ScrollListview historyList;
    private ScrollListview rankList;
    private ScrollListview suggestList;
    private HorizontalScrollView tabScroll;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private TextView indicator;
    private ImageView clearImage;
    /**
     * Backs HistoryAdapter; its element 0 is drawn as a header row with a delete-all icon, so real
     * entries start at index 1.
     */
    private List<OptionItem> historyItems;
    /**
     * Backs RankAdapter; like the history list, element 0 is a header row and ranked entries start
     * at index 1.
     */
    private List<OptionItem> rankItems;
    /**
     * Suggestions from the type 5 request, replaced in full on each response.
     */
    private List<SearchParam> searchWords;
    private LinearLayout resultLayout;
    private ZooScrollView scrollView;
    private SearchAdapter suggestAdapter;
    private HistoryAdapter historyAdapter;
    private RankAdapter rankAdapter;
    /**
     * 设备屏幕宽度
     */
    private int screenWidth;
    /**
     * 标题宽度
     */
    private int itemWidth = 0;
    /**
     * Read from the search string array in onCreate; its length sets the number of tab buttons and
     * the width of each one.
     */
    private String[] tabTitles;
    /**
     * Refilled by showTabs on every search; TabPagerAdapter reads its size and elements directly,
     * so the adapter always reflects the current list.
     */
    private List<Fragment> fragments;
    private LayoutInflater inflater;
    private TabPagerAdapter pagerAdapter;
    /**
     * Shared search text: written by the text watcher and the row clicks, read by request types 5
     * and 6 and passed to each tab fragment as its "Text" argument.
     */
    private String keyword;
    private String accountId;
    /**
     * 是否在搜索/推荐首页
     */
    private boolean showingHome = true;
    /**
     * Tab页面index改变事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 滚动指示器模块
            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
            // The margin uses the width already in the params, before it is reset to itemWidth on
            // the next line. With a width of 270, position 1 and an offset of 0.5, the indicator
            // sits 405 px from the left, halfway between tabs 1 and 2.
            indicatorParams.leftMargin = (int) ((position + positionOffset) * indicatorParams.width);
            indicatorParams.width = itemWidth;
            indicator.setLayoutParams(indicatorParams);
        }

        @Override
        public void onPageSelected(int position) {
            // Tab按钮滚动条指定位置同步模块
            RadioButton radioButton = (RadioButton) tabGroup.getChildAt(position);
            radioButton.setChecked(true);
            // Scrolls the strip so the centre of the selected button lines up with the screen
            // centre. For buttons 270 px wide, position 2 and a 1080 px screen, 270 × 2.5 − 540
            // gives a scroll of 135 px.
            int left = (int) (radioButton.getWidth() * (position + 0.5) - screenWidth / 2);
            tabScroll.scrollTo(left, 0);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Both doRequest and onSuccess switch on the helper's current request type, so the type passed
     * to start must still be current when onSuccess runs. Types 1 and 3 fetch the same search
     * log, but only 1 resets visibility and chains on to the ranking.
     */
    private TimeoutRequest.RequestCallback dataCallback = new TimeoutRequest.RequestCallback() {

        @Override
        public Message doRequest() {
            // An unknown type leaves msg null and returns it as is.
            Message msg = null;
            switch (requestHelper.getRequestType()) {
                case 1:
                case 3: //获取搜索记录
                    // Types 1 and 3 both fetch the same search log; they differ only in how
                    // onSuccess handles the result.
                    msg = new ServerApi().getSearchLog(activity, accountId);
                    break;
                case 2://获取排行榜接口
                    msg = new ServerApi().getHotSearch(activity, accountId);
                    break;
                case 4://删除历史纪录
                    msg = new ServerApi().deleteSearchLog(activity, accountId);
                    break;
                case 5://模糊匹配
                    msg = new ServerApi().searchVague(activity, accountId, keyword, 5);
                    break;
                case 6:
                    // Searches live channels for the current keyword; onSuccess only checks
                    // whether the returned list is empty.
                    msg = new ServerApi().searchMultiple(activity, accountId, keyword, "channel", 1, 1, "live");
                    break;

            }
            return msg;
        }

        @Override
        public void onFailure(Message msg) {

        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Message msg) {
            switch (requestHelper.getRequestType()) {
                case 1:
                    historyItems.clear();
                    historyItems.addAll((List<OptionItem>) msg.obj);
                    // More than one item is needed because element 0 is the header row. A response
                    // holding only the header hides the list.
                    if (historyItems.size() > 1) {
                        historyList.setVisibility(View.VISIBLE);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        historyList.setVisibility(View.GONE);
                    }
                    //获取排行榜
                    requestHelper.start(2, dataCallback);
                    break;
                case 2:
                    rankItems.clear();
                    rankItems.addAll((List<OptionItem>) msg.obj);
                    rankAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    historyItems.clear();
                    historyItems.addAll((List<OptionItem>) msg.obj);
                    // Unlike type 1, this changes no visibility; search("") has already made the
                    // history list visible before starting type 3.
                    historyAdapter.notifyDataSetChanged();
                    break;
                case 4://删除历史搜索结果返回
                    // Hides the list only; historyItems keeps its contents until the next type 1 or 3
                    // response.
                    historyList.setVisibility(View.GONE);
                    historyAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    searchWords.clear();
                    searchWords.addAll((List<SearchParam>) msg.obj);
                    suggestAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    List<?> lives = (List<?>) msg.obj;
                    if (lives != null && lives.size() > 0) {
                        // Live results open on tab 0 (channels). An empty or null list opens on
                        // tab 1 (VOD).
                        showTabs(0);
                    } else {
                        showTabs(1);
                    }
                    break;
            }
        }
    };


    /**
     * Switches to result mode and rebuilds the tab pager with the page at position already
     * selected. Clearing showingHome here stops search() from asking for suggestions while results
     * are shown.
     */
    private void showTabs(int position) {
        //设置成非首页
        showingHome = false;

        if (fragments.size() > 0) {
            // The list is emptied and refilled with new fragment instances, so each search gets
            // fresh pages that receive the new keyword as an argument.
            fragments.clear();
        }
        // Title indexes 0 and 2 get a live-channel fragment, and 1 and 3 get a VOD fragment; the
        // switch covers indexes 0 to 3 only.
        for (int i = 0; i < tabTitles.length; i++) {
            switch (i) {
                case 0:
                    //频道
                    fragments.add(new LiveChannelFragment());
                    break;
                case 1:
                    //点播
                    fragments.add(new VodListFragment());
                    break;
                case 2:
                    //频道
                    fragments.add(new LiveChannelFragment());
                    break;
                case 3:
                    //点播
                    fragments.add(new VodListFragment());
                    break;
            }
        }

        // The buttons must exist before the pager and listeners are wired, because
        // setCheckedChange and onPageSelected look buttons up by index.
        initTabButtons(position);
        setupTabs(fragments);
        //设置超出范围，就不要销毁Item
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(position);
        ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
        // Calls the listener by hand so the indicator takes itemWidth and moves under the chosen
        // tab right away.
        pageChangeListener.onPageScrolled(position, 0, 0);
    }


    /**
     * 设置适配器并且对TabButton、view进行联动
     */
    private void setupTabs(List<Fragment> fragments) {
        // A new adapter is created each time, and it reads the freshly rebuilt fragments list.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Grows the checked button to 110% around its centre over 500 ms; fillAfter keeps
                // it enlarged until another button is checked and its animation is cleared.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(500);
                scaleAnimation.setFillAfter(true);
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) group.getChildAt(i);
                    if (btn.isChecked()) {
                        btn.startAnimation(scaleAnimation);
                    } else {
                        btn.clearAnimation();
                    }
                }
                // checkedId can be used as a page index because initTabButtons gives each button
                // its index as its view id.
                viewPager.setCurrentItem(checkedId);
            }
        });
        viewPager.setOnPageChangeListener(pageChangeListener);
    }


    /**
     * 初始化Tab按钮
     */
    @SuppressLint("InflateParams")
    private void initTabButtons(int position) {
        // Splits the screen evenly among the tabs, e.g. 1080 px over 4 titles gives 270 px per
        // button; onPageScrolled uses the same width for the indicator.
        itemWidth = screenWidth / tabTitles.length;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Removes the buttons left by a previous search, so repeated searches do not stack
        // duplicates.
        tabGroup.removeAllViews();
        for (int i = 0; i < tabTitles.length; i++) {
            RadioButton radioBtn = (RadioButton) inflater.inflate(R.layout.a06_radiobtn_item, null);
            // The id equals the index, which the checked-change listener relies on to pick a pager
            // page.
            radioBtn.setId(i);
            radioBtn.setText(tabTitles[i]);
            radioBtn.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            tabGroup.addView(radioBtn);
        }
    }

    private void initViews() {
        setPadding(findViewById(R.id.title_view));

        fragments = new ArrayList<Fragment>();

        resultLayout = (LinearLayout) findViewById(R.id.a10_lin);
        scrollView = (ZooScrollView) findViewById(R.id.a10_zooscrollview);

        historyList = (ScrollListview) findViewById(R.id.a10_list1);
        rankList = (ScrollListview) findViewById(R.id.a10_list2);
        suggestList = (ScrollListview) findViewById(R.id.a10_list3);

        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);

        rankAdapter = new RankAdapter();
        rankList.setAdapter(rankAdapter);

        suggestAdapter = new SearchAdapter();
        suggestList.setAdapter(suggestAdapter);


        // 获取各控件
        tabScroll = (HorizontalScrollView) findViewById(R.id.a10_HorizontalScrollView);
        viewPager = (ViewPager) findViewById(R.id.a10_core_viewpage);
        tabGroup = (RadioGroup) findViewById(R.id.a10_core_radiogroup);
        indicator = (TextView) findViewById(R.id.a10_indicator);
        searchEditText = (ClearEditText) findViewById(R.id.a10_clearedit_text);
        clearImage = (ImageView) findViewById(R.id.a10_clearedit_img);

        // 设置编辑框清除按钮图片
        Drawable drawable = getResources().getDrawable(R.drawable.close);
        // Bounds must be set for the clear icon to be drawn; it is sized to a 24 dp square.
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp24), (int) getResources().getDimension(R.dimen.dp24));

        searchEditText.setClearDrawable(drawable);
        // 为编辑框加入字符串变化事件和编辑器输入动作事件
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty text starts a search only if keyword was not already empty, so repeated
                // empty edits do not reload history. Any non-empty text always updates keyword and
                // calls search.
                if (editable.toString().equals("")) {
                    if (keyword.equals(editable.toString())) {
                        return;
                    } else {
                        keyword = editable.toString();
                        search(keyword);
                    }
                } else {
                    keyword = editable.toString();
                    search(keyword);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    resultLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    // Searches with keyword as last set by the text watcher, and onSuccess then
                    // opens the tabs.
                    requestHelper.start(6, dataCallback);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 模糊查询
     */
    protected void search(String keyword) {

        if (TextUtils.isEmpty(keyword)) { //为空时显示热词
            showingHome = true;
            clearImage.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            rankList.setVisibility(View.VISIBLE);
            suggestList.setVisibility(View.GONE);
            requestHelper.start(3, dataCallback);
        } else {
            clearImage.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
            rankList.setVisibility(View.GONE);
            suggestList.setVisibility(View.VISIBLE);
            //仅在首页状态下进行模糊匹配
            if (showingHome) {
                requestHelper.start(5, dataCallback);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a10_searchactivity);
        // tabTitles and screenWidth are read before initViews and before any tab is built, because
        // initTabButtons divides one by the length of the other.
        tabTitles = activity.getResources().getStringArray(R.array.search);

        screenWidth = ScreenUtils.getScreenWidth(activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // accountId must be set before the first request, since every request type sends it.
        accountId = AppPreferences.getInstance(activity).getUserInfo().getUserCode();

        // The lists are created before initViews, because the adapters set there read them in
        // getCount.
        searchWords = new ArrayList<SearchParam>();
        historyItems = new ArrayList<OptionItem>();
        rankItems = new ArrayList<OptionItem>();

        initViews();
        // Starts the first load chain: history (type 1) and then the ranking (type 2).
        requestHelper.start(1, dataCallback);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared helper before the base class finishes its own teardown.
        requestHelper.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume; both calls use the same page name so they pair
        // up.
        StatService.trackEndPage(activity, "搜索页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(activity, "搜索页");

    }

    /**
     * 搜索记录适配器
     */
    private class HistoryAdapter extends BaseAdapter {
        /**
         * Caches the row's views in the row tag so recycled rows skip the findViewById calls.
         */
        private class HistoryHolder {
            private TextView titleView;
            private ImageView iconView;
        }

        public HistoryAdapter() {
        }

        public OptionItem getHistoryItem(int position) {
            // instanceof is false only for a null element, so this returns null for null entries
            // and the element otherwise.
            if (historyItems.get(position) instanceof OptionItem) {
                return historyItems.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Shows at most six rows: with ten items, only the header and the first five entries
            // appear.
            return historyItems.size() <= 6 ? historyItems.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.a10_search_item, null);
                holder = new HistoryHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.a10_serach_img2);
                holder.titleView = (TextView) convertView.findViewById(R.id.a10_serach_text);
                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }

            if (getHistoryItem(position) == null) {
                // A null entry resets the screen to home mode and reloads history through
                // search("") instead of drawing a row.
                search("");
            } else {
                holder.titleView.setText(getHistoryItem(position).getText());
                // Row 0 is the header: small grey text, with a delete-all icon whose click starts
                // request type 4.
                if (position == 0) {//标题首行样式差异
                    holder.titleView.setTextColor(getResources().getColor(R.color.h999999));
                    holder.titleView.setTextSize(14f);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(getResources().getDrawable(
                            R.drawable.icons_orange_delete_all));
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestHelper.start(4, dataCallback);
                        }
                    });

                } else {
                    // Each entry row resets the style set for the header, because a recycled view
                    // may have been row 0 before.
                    holder.titleView.setTextColor(getResources().getColor(R.color.h333333));
                    holder.titleView.setTextSize(16f);
                    holder.iconView.setVisibility(View.GONE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            // setText re-enters afterTextChanged, which calls search() with the
                            // same text; out of home mode it starts no suggestion request that
                            // would answer in place of the type 6 request started here.
                            showingHome = false;
                            keyword = getHistoryItem(position).getText();
                            searchEditText.setText(keyword);
                            requestHelper.start(6, dataCallback);
                        }
                    });

                }
            }
            return convertView;
        }
    }

    /**
     * 搜索排行适配器
     */
    private class RankAdapter extends BaseAdapter {
        /**
         * Holds the badge, trend arrow, name and divider views of one ranking row.
         */
        private class RankHolder {
            private TextView rankView;
            private ImageView arrowView;
            private TextView nameView;
            private View divider;
        }

        public RankAdapter() {
        }

        public OptionItem getRankItem(int position) {
            // Throws for an index outside rankItems; getView only asks for positions below
            // getCount.
            return rankItems.get(position);
        }

        @Override
        public int getCount() {
            return rankItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getRankItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RankHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.a10_search_item, null);
                holder = new RankHolder();
                holder.rankView = (TextView) convertView.findViewById(R.id.a10_serach_img1);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.a10_serach_img2);
                holder.nameView = (TextView) convertView.findViewById(R.id.a10_serach_text);
                holder.divider = convertView.findViewById(R.id.a10_item_view);
                convertView.setTag(holder);
            } else {
                holder = (RankHolder) convertView.getTag();
            }
            // Every row gets its name first; only the styling and click behaviour depend on the
            // position.
            holder.nameView.setText(getRankItem(position).getText());
            if (position == 0) {//标题首行样式差异
                holder.nameView.setTextColor(getResources().getColor(R.color.h999999));
                holder.nameView.setTextSize(14f);
                holder.arrowView.setVisibility(View.GONE);
                holder.rankView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                // The header row gets a click listener that does nothing, which replaces any
                // listener left on a recycled row.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        return;

                    }
                });

            } else {//Rank为1、2、3的item差异处理
                holder.rankView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // Badge colours follow the rank: positions 1, 2 and 3 each get their own drawable
                // and every later position shares a grey one.
                Drawable drawable = position == 1 ? getResources().getDrawable(R.drawable.radio_ff0000_ff0000_12)
                        : position == 2 ? getResources().getDrawable(R.drawable.radio_fe4d0d_fe4d0d_12)
                        : position == 3 ? getResources().getDrawable(R.drawable.radio_f5a623_f5a623_12)
                        : getResources().getDrawable(R.drawable.radio_cccccc_cccccc_12);
                holder.rankView.setBackgroundDrawable(drawable);
                // The badge shows the position itself; because the header holds position 0, the
                // first ranked entry shows 1.
                holder.rankView.setText(position + "");
                holder.arrowView.setVisibility(View.VISIBLE);
                // A value of "1" shows the upward orange arrow; any other value shows the grey
                // downward arrow.
                if (getRankItem(position).getValue().equals("1")) {
                    holder.arrowView.setImageDrawable(getResources().getDrawable(
                            R.drawable.icons_orange_go_up));
                } else {
                    holder.arrowView.setImageDrawable(getResources().getDrawable(
                            R.drawable.icons_gray_go_down));
                }
                holder.nameView.setTextColor(getResources().getColor(R.color.h333333));
                holder.nameView.setTextSize(16f);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        // As in the history rows, showingHome is cleared before setText, so the
                        // text watcher's search() call starts no suggestion request.
                        showingHome = false;
                        keyword = getRankItem(position).getText();
                        searchEditText.setText(keyword);

                        requestHelper.start(6, dataCallback);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 搜索提示适配器
     */
    private class SearchAdapter extends BaseAdapter {
        private class SuggestHolder {
            private TextView label;
        }

        public SearchParam getSearchItem(int position) {
            // Returns null only for a null element, as in the history adapter.
            if (searchWords.get(position) instanceof SearchParam) {
                return searchWords.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return searchWords.size();
        }

        @Override
        public Object getItem(int position) {
            return getSearchItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SuggestHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.a10_search_item, null);
                holder = new SuggestHolder();
                holder.label = (TextView) convertView.findViewById(R.id.a10_serach_text);
                convertView.setTag(holder);
            } else {
                holder = (SuggestHolder) convertView.getTag();
            }
            if (getSearchItem(position) != null) {
                holder.label.setText(getSearchItem(position).getKeyword());
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        resultLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        // Cleared before setText for the same reason as in the other row clicks,
                        // so request 6 is the one onSuccess answers.
                        showingHome = false;
                        keyword = getSearchItem(position).getKeyword();
                        searchEditText.setText(keyword);
                        requestHelper.start(6, dataCallback);
                    }
                });
            } else {
                // A null suggestion leaves the row in the list but hides it while keeping its
                // space.
                convertView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Tab Page 适配器
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Counts the fragments list at call time, so the pager follows whatever showTabs last
            // put in it.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is made its own target, with the page position as the request code.
            fragments.get(position).setTargetFragment(fragments.get(position), position);

            // Page 0 is marked as channel and page 1 as VOD; later pages get no typeCode. Every
            // page gets the search type and the keyword as it stands when the page is created.
            Bundle data = new Bundle();
            data.putString("Type", "search");
            if (position == 0) {
                data.putString("typeCode", "channel");
            } else if (position == 1) {
                data.putString("typeCode", "vod");
            }
            data.putString("Text", keyword);

            fragments.get(position).setArguments(data);

            return fragments.get(position);
        }
    }
}
