/*
 * Draws a row of page titles inside a horizontal scroller and keeps it in step with a ViewPager.
 * setViewPager records the current page, listens for page scrolls and selections, and builds one
 * TextView per adapter page in tabStrip. The listener updates selected and pageOffset, which
 * onDraw reads to slide the indicator; a selection also recolours the titles and centres the
 * chosen tab. The pager must already have its adapter when setViewPager is called. Size and
 * padding setters rebuild every tab, and any setter called before setViewPager only stores its
 * value.
 */
package com.ct.iptv.module.video1.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct.iptv.device.ScreenUtils;

/**
 * 与ViewPager联动的标签栏：每页一个标题，选中的标题变色并在下方画指示条，
 * 点击标题切换页面，底部可画一条分隔线。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; its children are the tabs, one per page, in page order.
     */
    private final LinearLayout tabStrip;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Index of the page whose tab is highlighted; during a swipe it is the left one of the two
     * visible pages.
     */
    private int selected;
    private float pageOffset;

    private int borderThickness;
    private int borderColor = Color.LTGRAY;
    private int indicatorThickness;
    private int indicatorColor = Color.RED;
    /** 每个标签的宽度(dp)，0表示标签平分整个宽度 */
    private int itemWidthDp;
    private int tabItemPadding;
    private int selectedTextColor = Color.BLACK;
    private int normalTextColor = Color.GRAY;
    private int textSize = 14;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, which lets weight-1 tabs share the
        // whole width when no item width is set.
        setFillViewport(true);
        // Without this the view would skip onDraw, and neither the border nor the indicator would
        // appear.
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorThickness = dip2px(2);
        borderThickness = dip2px(1);
    }

    public int dip2px(float dp) {
        return ScreenUtils.dpToPx(getContext(), dp);
    }

    public void setBorderThickness(int px) {
        borderThickness = px;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setIndicatorThickness(int px) {
        indicatorThickness = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setItemWidthWithDP(int dp) {
        itemWidthDp = dp;
        populateTabs();
    }

    /** 标签左右内边距(dp) */
    public void setTabItemPadding(int dp) {
        tabItemPadding = dp;
        populateTabs();
    }

    /** colors[0]为选中标签的文字颜色，colors[1]为其他标签的 */
    public void setTextColor(int[] colors) {
        selectedTextColor = colors[0];
        // With a single colour, both states use it.
        normalTextColor = colors.length > 1 ? colors[1] : colors[0];
        updateTabColors();
    }

    /** 文字大小(sp) */
    public void setTextSize(int sp) {
        textSize = sp;
        populateTabs();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        selected = viewPager.getCurrentItem();
        pageOffset = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selected = position;
                // positionOffset runs from 0 to 1 as the next page comes in. Title colours change
                // only in onPageSelected, not during a swipe.
                pageOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                pageOffset = 0;
                updateTabColors();
                scrollToTab(position);
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabs();
    }

    private void populateTabs() {
        tabStrip.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setPadding(dip2px(tabItemPadding), 0, dip2px(tabItemPadding), 0);
            // A positive width gives every tab the same fixed width and lets the strip scroll; a
            // width of zero with weight 1 splits the strip equally among the tabs.
            LinearLayout.LayoutParams params = itemWidthDp > 0
                    ? new LinearLayout.LayoutParams(dip2px(itemWidthDp), LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, params);
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == selected ? selectedTextColor : normalTextColor);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Lines the tab's centre up with the view's centre: a view 400 wide and a tab at 500
            // that is 100 wide give scroll 350, which places the tab at 150 to 250 on screen.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (borderThickness > 0) {
            paint.setColor(borderColor);
            // The border spans the wider of the view and the strip, so it runs under every tab
            // when the strip is longer than the view.
            canvas.drawRect(0, height - borderThickness, Math.max(getWidth(), tabStrip.getWidth()), height, paint);
        }
        View tab = tabStrip.getChildAt(selected);
        if (tab != null && indicatorThickness > 0) {
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = tabStrip.getChildAt(selected + 1);
            // Each edge moves toward the matching edge of the next tab by pageOffset: tab 2 at 200
            // to 300, tab 3 at 300 to 420 and offset 0.25 give 225 to 330.
            if (next != null && pageOffset > 0) {
                left += (next.getLeft() - left) * pageOffset;
                right += (next.getRight() - right) * pageOffset;
            }
            paint.setColor(indicatorColor);
            canvas.drawRect(left, height - indicatorThickness, right, height, paint);
        }
    }
}
