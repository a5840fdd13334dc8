/*
 * A ScrollView subclass whose constructors only forward to ScrollView; it adds no behaviour.
 */
package com.ct.iptv.view.owmDefile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 搜索页的滚动容器(内含ScrollListview)，即普通ScrollView。
 */
public class ZooScrollView extends ScrollView {

    public ZooScrollView(Context context) {
        super(context);
    }

    public ZooScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZooScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
