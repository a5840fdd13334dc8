/*
 * A ViewFlipper that steps to its next child every INTERVAL ms, using the in and out animations
 * set once in init. setViews replaces all children and starts the automatic cycling only when
 * there is more than one.
 */
package com.ct.iptv.view.clippic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.ct.itv.R;

import java.util.List;

/**
 * 向上滚动的公告栏：每3秒由下往上切换到下一条视图。
 */
public class UPMarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public UPMarqueeView(Context context) {
        super(context);
        init(context);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.upmarqueeview_in);
        setOutAnimation(context, R.anim.upmarqueeview_out);
    }

    /** 设置要轮流显示的视图，多于一条时开始滚动 */
    public void setViews(List<View> views) {
        // Flipping is stopped before the children are swapped, so no step runs while the set is
        // half replaced.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            // A view may have only one parent, and addView fails on a view that still has one, so
            // any old parent gives it up first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        // With zero or one view the flipper stays still.
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
