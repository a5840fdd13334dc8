/*
 * Stacks its child views as cards and lays them out so that at most one is open. show and hide
 * only change displayed and request a layout. onLayout then gives the open card the space above
 * the folded title bars and stacks the rest at the bottom in child order. Touches that start on a
 * title bar are taken from the cards, and a tap that does not move toggles that card, reporting
 * each step to the listener.
 */
package com.ct.iptv.view.cardmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ct.iptv.device.ScreenUtils;

/**
 * 卡片菜单：子视图是一组卡片，收起时叠在底部只露出标题栏；点击标题展开该卡片，
 * 点击已展开卡片的标题将其收起。
 */
public class MultiCardMenu extends FrameLayout {

    /** 卡片展开、收起、标题被点击的回调，参数为卡片序号 */
    public interface OnDisplayOrHideListener {
        void onDisplay(int which);

        void onHide(int which);

        void onTouchCard(int which);
    }

    /**
     * Height of a card's title bar, 60dp in pixels; it is also the height each folded card shows.
     */
    private final int titleSize;
    private final int touchSlop;
    private int displayed = -1;
    private OnDisplayOrHideListener listener;
    private int downCard = -1;
    private float downX;
    private float downY;

    public MultiCardMenu(Context context) {
        this(context, null);
    }

    public MultiCardMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleSize = ScreenUtils.dpToPx(context, 60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDisplayOrHideListener(OnDisplayOrHideListener listener) {
        this.listener = listener;
    }

    /** 展开第which张卡片，其他卡片收到底部 */
    public void show(int which) {
        // Out-of-range indices and the card already open are ignored, so the listener hears only
        // of real changes.
        if (which < 0 || which >= getChildCount() || which == displayed) {
            return;
        }
        displayed = which;
        requestLayout();
        if (listener != null) {
            listener.onDisplay(which);
        }
    }

    private void hide() {
        int hidden = displayed;
        displayed = -1;
        requestLayout();
        if (listener != null && hidden >= 0) {
            listener.onHide(hidden);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int count = getChildCount();
        // With height 1000, titleSize 180 and three cards: if card 1 is open, it gets 0 to 640 and
        // cards 0 and 2 start at 640 and 820; if none is open, the three start at 460, 640 and
        // 820.
        int folded = displayed >= 0 ? count - 1 : count;
        int rank = 0;
        for (int i = 0; i < count; i++) {
            View card = getChildAt(i);
            if (i == displayed) {
                card.layout(0, 0, width, height - folded * titleSize);
            } else {
                int cardTop = height - (folded - rank) * titleSize;
                // A folded card keeps at least its measured height, so only its title bar falls
                // inside the view.
                card.layout(0, cardTop, width, cardTop + Math.max(titleSize, card.getMeasuredHeight()));
                rank++;
            }
        }
    }

    /** 触点所在卡片标题栏的序号，不在标题栏上返回-1 */
    private int cardTitleAt(float x, float y) {
        // Scans from the last child because later children are drawn on top where cards overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View card = getChildAt(i);
            if (x >= card.getLeft() && x < card.getRight() && y >= card.getTop() && y < card.getTop() + titleSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downCard = cardTitleAt(ev.getX(), ev.getY());
            downX = ev.getX();
            downY = ev.getY();
        }
        // Returning true takes the rest of the gesture from the cards, so a card's content gets no
        // touches that began on its title.
        return downCard >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downCard = cardTitleAt(ev.getX(), ev.getY());
            downX = ev.getX();
            downY = ev.getY();
            return downCard >= 0;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && downCard >= 0
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            int card = downCard;
            downCard = -1;
            if (listener != null) {
                // onTouchCard is called before onDisplay or onHide.
                listener.onTouchCard(card);
            }
            if (card == displayed) {
                hide();
            } else {
                show(card);
            }
        }
        return true;
    }
}
