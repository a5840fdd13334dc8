/*
 * A ListView that measures itself tall enough for all its items, so inside a ScrollView it shows
 * every row and the outer view does the scrolling.
 */
package com.ct.iptv.view.owmDefile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：按全部条目的高度展开，不自己滚动。
 */
public class ScrollListview extends ListView {

    public ScrollListview(Context context) {
        super(context);
    }

    public ScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure its items and report their total height;
        // shifting by 2 keeps the size within MeasureSpec's size bits, since the top two bits hold
        // the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
