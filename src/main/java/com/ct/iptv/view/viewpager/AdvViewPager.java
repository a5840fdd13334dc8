/*
 * A ViewPager that, while inside another scrolling view, asks its parents not to intercept a
 * gesture as long as it stays mostly horizontal. The down position is kept so each move can
 * compare horizontal and vertical travel from the gesture's start.
 */
package com.ct.iptv.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 广告轮播用的ViewPager：放在可滚动的页面里时，横向滑动由自己处理，不被外层滚动视图拦截。
 */
public class AdvViewPager extends ViewPager {

    public AdvViewPager(Context context) {
        super(context);
    }

    public AdvViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no parent there is no one to ask, so events go straight to ViewPager.
        if (getParent() != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // At the start of a gesture the parents are told not to intercept, so the pager is
                // sure to see the moves that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动为主时留给自己，纵向为主时交给外层滚动
                getParent().requestDisallowInterceptTouchEvent(
                        Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY));
                break;
            default:
                // Up, cancel and other actions release the request so the parents behave normally
                // for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
