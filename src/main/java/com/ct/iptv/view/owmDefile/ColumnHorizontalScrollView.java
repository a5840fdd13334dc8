/*
 * A HorizontalScrollView that shows a left shade while it is scrolled away from the start and a
 * right shade while content remains past the right edge. setParam stores the shade views and a
 * fallback width, and updateShades then runs on every scroll change and layout.
 */
package com.ct.iptv.view.owmDefile;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 栏目横向滚动条：左边还有栏目时显示左侧阴影，右边还有栏目时显示右侧阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View container;
    private View shadeLeft;
    private View shadeRight;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param activity     所在页面
     * @param screenWidth  屏幕宽度
     * @param container    栏目所在的布局
     * @param shadeLeft    左侧阴影
     * @param shadeRight   右侧阴影
     * @param moreColumns  "更多栏目"按钮
     * @param columnLayout 整个栏目条
     */
    public void setParam(Activity activity, int screenWidth, View container, View shadeLeft, View shadeRight,
            View moreColumns, View columnLayout) {
        this.screenWidth = screenWidth;
        this.container = container;
        this.shadeLeft = shadeLeft;
        this.shadeRight = shadeRight;
        // Updates at once so the shades are right before the first scroll or layout.
        updateShades(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades(l);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades(getScrollX());
    }

    private void updateShades(int scrollX) {
        // Does nothing until setParam has supplied both shades.
        if (shadeLeft == null || shadeRight == null) {
            return;
        }
        // The scroll view's first child is the scrolled content; the stored container is used only
        // if there is no child.
        View content = getChildCount() > 0 ? getChildAt(0) : container;
        int contentWidth = content == null ? 0 : content.getWidth();
        // Before layout getWidth() is 0, so screenWidth stands in as the visible width.
        int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
        shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        // Example: content 1500 wide and visible 1080; at scrollX 300, 1500 > 1380 shows the right
        // shade, and at 420, 1500 > 1500 is false and hides it.
        shadeRight.setVisibility(contentWidth > scrollX + visibleWidth ? View.VISIBLE : View.GONE);
    }
}
