package com.ct.iptv.module.qupai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager {

	public ClipViewPager(Context context) {
		super(context);
	}

	public ClipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the first child whose horizontal screen span contains the touch. The vertical bounds
	 * are the pager's own top and bottom in its parent, which the touch's y is moved into. The
	 * comparisons are strict, so a touch exactly on an edge matches no child.
	 */
	private View findTouchedChild(MotionEvent ev) {
		int childCount = getChildCount();
		int[] location = new int[2];
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.getLocationOnScreen(location);

			int left = location[0];
			int top = getTop();
			int right = location[0] + child.getWidth();
			int bottom = getBottom();

			float tx = ev.getRawX();
			float ty = ev.getY() + getTop();
			if (tx > left && tx < right && ty > top && ty < bottom) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP is inspected: a tap on another page makes it current. A page's position is
		// the tag the adapter gives it; its child index changes as pages are added and removed.
		// Every event, including that one, still goes to super, so swiping behaves as before.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			View view = findTouchedChild(ev);
			if (view != null) {
				int whichChild = (Integer) view.getTag();
				int current = getCurrentItem();
				if (current != whichChild) {
					setCurrentItem(whichChild);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
