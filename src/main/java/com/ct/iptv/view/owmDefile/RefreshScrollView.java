/*
 * A ScrollView whose single child is a vertical LinearLayout holding the header first and then the
 * content from addChild. The height in headerContent's layout params is the pull state. A downward
 * drag at the top grows it by the drag divided by OFFSET_RATIO. Releasing at or above headerHeight
 * enters refreshing, fixes the header at headerHeight and calls onRefresh; releasing below it
 * collapses the header. refreshComplete clears refreshing and collapses the header again.
 */
package com.ct.iptv.view.owmDefile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ct.iptv.device.ScreenUtils;
import com.ct.itv.R;

/**
 * 下拉刷新的ScrollView：内容由addChild加入，顶部下拉超过头部高度后松开回调onRefresh，
 * 数据返回后由refreshComplete收起头部。
 */
public class RefreshScrollView extends ScrollView {

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * The finger moves 1.8 px for each pixel the header grows.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private LinearLayout container;
    private View headerContent;
    private TextView headerHint;
    private ProgressBar headerProgress;
    private int headerHeight;
    private boolean refreshing;
    /**
     * -1 marks that no previous Y is recorded.
     */
    private float lastY = -1;
    private RefreshListener listener;

    public RefreshScrollView(Context context) {
        super(context);
        init(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        View header = LayoutInflater.from(context).inflate(R.layout.refreshscrollview_header, container, false);
        headerContent = header.findViewById(R.id.refreshscrollview_header_content);
        headerHint = (TextView) header.findViewById(R.id.refreshscrollview_header_hint);
        headerProgress = (ProgressBar) header.findViewById(R.id.refreshscrollview_header_progressbar);
        headerHeight = ScreenUtils.dpToPx(context, 60);
        container.addView(header);
        // A ScrollView takes only one child, so all later content goes into container through
        // addChild.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header starts collapsed.
        setHeaderHeight(0);
    }

    /** 加入滚动的内容 */
    public void addChild(View child) {
        container.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setonRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** 结束刷新状态 */
    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        updateHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is recorded here too, because when a child takes the down event
            // onTouchEvent may not see it, yet later moves arrive here once the ScrollView
            // intercepts.
            lastY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the baseline if the gesture's first event reaching this view is not a down.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen coordinates keep the delta unaffected by this view's own scrolling.
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int visible = getHeaderHeight();
            // Only at the very top, and only when pulling down or while the header is already
            // open, so an upward drag shrinks the header before any scrolling. Example: a 90px
            // downward move grows it by (int)(90 / 1.8) = 50px.
            if (!refreshing && getScrollY() == 0 && (deltaY > 0 || visible > 0)) {
                setHeaderHeight(Math.max(0, visible + (int) (deltaY / OFFSET_RATIO)));
                updateHeader();
                // The move is consumed so the ScrollView does not scroll at the same time.
                return true;
            }
            break;
        default:
            // Up, cancel and any other action end the drag and reset the baseline.
            lastY = -1;
            if (!refreshing && getHeaderHeight() > 0) {
                // Pulled to at least the full header height, so this is a refresh rather than a
                // collapse.
                if (getHeaderHeight() >= headerHeight) {
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    updateHeader();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private int getHeaderHeight() {
        // Reads the height last set in the layout params, not the measured height, so it changes
        // the moment setHeaderHeight runs.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }

    private void updateHeader() {
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            headerHint.setText(R.string.refreshscrollview_hint_loading);
        } else if (getHeaderHeight() >= headerHeight) {
            headerHint.setText(R.string.refreshscrollview_hint_ready);
        } else {
            headerHint.setText(R.string.refreshscrollview_hint_normal);
        }
    }
}
