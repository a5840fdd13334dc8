/*
 * Draws a vertical picker of adapter-made row views around a center slot, moved by drag, fling or
 * animated jump. Drags call doScroll directly, while flings and settling animations drive a
 * Scroller whose positions computeScroll turns into doScroll deltas on each frame. doScroll is the
 * only place currentItem changes while moving, and justify then eases the leftover offset to zero.
 * scrolling, lastScrollY and scrollingOffset are shared by these paths, and
 * startScrolling/finishScrolling pair the scroll listener calls.
 */
package com.ct.iptv.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.view.wheel.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择一项，停下时对齐到最近的一项。
 * 当前项改变时通知OnWheelChangedListener，开始和结束滚动时通知OnWheelScrollListener。
 */
public class WheelView extends View {

    /**
     * Rows the measured height allows for; onDraw draws one more above and below so rows sliding
     * in are not blank.
     */
    private static final int VISIBLE_ITEMS = 5;

    private TextWheelAdapter adapter;
    private int currentItem;
    /** 当前项相对中心的偏移(px)，正数表示内容向下移动 */
    private int scrollingOffset;
    /**
     * Cached row height in px; 0 means not measured yet, and getItemHeight fills it.
     */
    private int itemHeight;
    /**
     * True from startScrolling to finishScrolling; computeScroll does nothing while it is false.
     */
    private boolean scrolling;
    /**
     * Every Scroller animation starts at 0, so this is reset to 0 before each fling or
     * startScroll, or the first delta would jump.
     */
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Row views by draw slot, handed back to the adapter for reuse; slot 0 also serves the height
     * measurement.
     */
    private final List<View> cachedViews = new ArrayList<View>();
    /** 条目视图的临时父布局，只用于生成LayoutParams */
    private final FrameLayout itemParent;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private Drawable wheelBackground;
    private Drawable wheelForeground;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemParent = new FrameLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or settle, so the finger takes over at the
                // current offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current one, so its negation is positive
                // for a downward move, the same sign as scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // Bounds far outside any list, so a fling is stopped by doScroll's clamp and
                // computeScroll's end check rather than by the Scroller.
                int max = Integer.MAX_VALUE / 2;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
        setShadowColors(0xFF111111, 0x00AAAAAA, 0x00AAAAAA);
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        cachedViews.clear();
        itemHeight = 0;
        // Keeps currentItem in the new range: with 3 items and currentItem 7 it becomes 2, and
        // with an empty adapter it becomes 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** 选中第index项；超出范围时不变。animated为true时滚动过去 */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        // Without a measured row height the jump can't be animated, so it falls through to the
        // immediate change.
        if (animated && itemHeight > 0) {
            startScrolling();
            lastScrollY = 0;
            // From item 2 to 5 with 40 px rows and offset 0 the distance is -120 px; doScroll then
            // steps currentItem to 3, 4 and 5 as each half row passes, notifying each time, and
            // getCurrentItem returns the old index until then.
            scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, 400);
            postInvalidateOnAnimation();
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        notifyChanged(old, currentItem);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** 上下阴影的渐变色：边缘、中间、靠近中心 */
    public void setShadowColors(int start, int middle, int end) {
        int[] colors = { start, middle, end };
        // The top shadow starts at the top edge and the bottom one at the bottom edge, so start is
        // always the outermost color.
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    /** 整个滚轮的背景 */
    public void setWheelBackground(int resource) {
        wheelBackground = getResources().getDrawable(resource);
        invalidate();
    }

    /** 画在选中项位置上的前景(选中框) */
    public void setWheelForeground(int resource) {
        wheelForeground = getResources().getDrawable(resource);
        invalidate();
    }

    private int getItemHeight() {
        // Measures the first row at most the view width wide (1 px before layout) at its natural
        // height, and caches it.
        if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
            View view = getItemView(0, 0);
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        // No items or a zero-height row falls back to 40 dp, which stays cached until the next
        // setViewAdapter.
        if (itemHeight == 0) {
            itemHeight = ScreenUtils.dpToPx(getContext(), 40);
        }
        return itemHeight;
    }

    private View getItemView(int index, int slot) {
        // Grows the cache with nulls, so a new slot gives the adapter no view to reuse and it
        // builds one.
        while (cachedViews.size() <= slot) {
            cachedViews.add(null);
        }
        View view = adapter.getItemView(index, cachedViews.get(slot), itemParent);
        cachedViews.set(slot, view);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for five rows: with 40 px rows 200 px, which resolveSize fits into the parent's
        // limit.
        int height = getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (wheelBackground != null) {
            wheelBackground.setBounds(0, 0, width, height);
            wheelBackground.draw(canvas);
        }
        int itemH = getItemHeight();
        int centerTop = (height - itemH) / 2;
        if (adapter != null) {
            int count = adapter.getItemsCount();
            // half is 3, so seven positions k = -3..3 around the current item are tried.
            int half = VISIBLE_ITEMS / 2 + 1;
            int slot = 0;
            for (int k = -half; k <= half; k++) {
                int index = currentItem + k;
                // Positions before the first or past the last item are skipped and take no slot,
                // so slots stay packed from 0.
                if (index < 0 || index >= count) {
                    continue;
                }
                View view = getItemView(index, slot++);
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemH, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, itemH);
                canvas.save();
                // Row k is drawn k rows from the center plus the drag offset: with centerTop 80,
                // 40 px rows and offset 15, the row below the center lands at 135.
                canvas.translate(0, centerTop + k * itemH + scrollingOffset);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Foreground and shadows are drawn after the rows so they cover them; the shadows cover
        // all but the center row.
        if (wheelForeground != null) {
            wheelForeground.setBounds(0, centerTop, width, centerTop + itemH);
            wheelForeground.draw(canvas);
        }
        topShadow.setBounds(0, 0, width, centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + itemH, width, height);
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return true;
        }
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over vertical drags that start on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On release GestureDetector reports handled only for a fling; a plain release returns
        // false and settles here, while a fling settles later from computeScroll.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // 滚到两端时停下
            if (Math.abs(scrollingOffset) >= getItemHeight() && !scroller.isFinished()
                    && (currentItem == 0 || currentItem == adapter.getItemsCount() - 1)) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        } else if (scrollingOffset != 0) {
            justify();
        } else {
            finishScrolling();
        }
    }

    /** 移动delta像素，越过半项时更换当前项 */
    private void doScroll(int delta) {
        int itemH = getItemHeight();
        int count = adapter.getItemsCount();
        int old = currentItem;
        scrollingOffset += delta;
        // Crossing half a row moves the center to the neighbour and rebases the offset: with 40 px
        // rows, offset 15 plus delta 10 is 25, above 20, so currentItem drops by one and the
        // offset becomes -15; the loops cover several rows per delta.
        while (scrollingOffset > itemH / 2 && currentItem > 0) {
            currentItem--;
            scrollingOffset -= itemH;
        }
        while (scrollingOffset < -itemH / 2 && currentItem < count - 1) {
            currentItem++;
            scrollingOffset += itemH;
        }
        // 两端最多拉出一项的距离
        scrollingOffset = Math.max(-itemH, Math.min(itemH, scrollingOffset));
        // One notification for the net change, even when several rows passed in one step.
        if (old != currentItem) {
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    /** 对齐到当前项 */
    private void justify() {
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        startScrolling();
        lastScrollY = 0;
        // Scrolls the remaining offset back to zero over 300 ms through computeScroll.
        scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
        postInvalidateOnAnimation();
    }

    private void startScrolling() {
        // The flag makes started and finished fire once each per scroll, however many drags,
        // flings and settles it spans.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
