/*
 * Extends ListView with a header that opens under a downward drag at the top and a footer for
 * loading more. Touch moves resize the header content, and releasing with it fully open enters
 * refreshing; footer clicks enter loadingMore. Each state calls the listener once on entry and
 * lasts until stopLoading, which collapses the header and resets both hints. The header's open
 * height is kept in its content's layout params, not in a field.
 */
package com.ct.iptv.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct.iptv.device.ScreenUtils;
import com.ct.itv.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 在顶部下拉超过头部高度后松开触发onRefresh；点击底部或调用startLoadMore触发onLoadMore；
 * 数据返回后由stopLoading结束两种状态。
 */
public class XListView extends ListView {

    /** 刷新和加载更多的回调 */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 36 px move opens the header by 20 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private XListViewListener listener;
    /**
     * -1 marks no last position, so the first event of a gesture gives a zero delta.
     */
    private float lastY = -1;

    private View headerContent;
    private TextView headerHint;
    private ProgressBar headerProgress;
    /**
     * Open height that triggers refresh and that the header keeps while refreshing.
     */
    private int headerHeight;
    private boolean refreshing;

    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean pullLoadEnable;
    private boolean loadingMore;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        headerHeight = ScreenUtils.dpToPx(context, 60);
        setVisibleHeaderHeight(0);
        // Added as not selectable, so the header is never chosen as a list item.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** 打开或关闭加载更多，关闭时隐藏底部 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            // Disabling also drops a load in progress, so a later enable starts idle.
            loadingMore = false;
        }
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooter();
    }

    public boolean getPullLoadEnable() {
        return pullLoadEnable;
    }

    /** 显示刷新状态并回调onRefresh */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setVisibleHeaderHeight(headerHeight);
        updateHeader(true);
        // Scrolls back to the top so the open header is seen.
        setSelection(0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** 显示加载状态并回调onLoadMore；未开启加载更多或正在加载时不做事 */
    public void startLoadMore() {
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** 结束刷新和加载状态 */
    public void stopLoading() {
        // Ends both states at once, even if only one was running.
        refreshing = false;
        loadingMore = false;
        setVisibleHeaderHeight(0);
        updateHeader(false);
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int visible = getVisibleHeaderHeight();
            // Only at the top and not while refreshing: a downward move opens the header and, once
            // open, upward moves shrink it, clamped at 0; e.g. open 50 px, move +36 px, becomes
            // 70. Returning true keeps the list from scrolling meanwhile.
            if (!refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || visible > 0)) {
                setVisibleHeaderHeight(Math.max(0, visible + (int) (deltaY / OFFSET_RATIO)));
                updateHeader(false);
                setSelection(0);
                return true;
            }
            break;
        default:
            // Up, cancel and any other action end the gesture: a fully opened header starts the
            // refresh, a partly opened one snaps shut.
            lastY = -1;
            if (!refreshing && getFirstVisiblePosition() == 0 && getVisibleHeaderHeight() > 0) {
                if (getVisibleHeaderHeight() >= headerHeight) {
                    startRefresh();
                } else {
                    setVisibleHeaderHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private int getVisibleHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        params.height = height;
        headerContent.setLayoutParams(params);
    }

    private void updateHeader(boolean loading) {
        headerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            headerHint.setText(R.string.xlistview_header_hint_loading);
        } else if (getVisibleHeaderHeight() >= headerHeight) {
            headerHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private void updateFooter() {
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        footerHint.setText(loadingMore ? R.string.xlistview_footer_hint_loading : R.string.xlistview_footer_hint_normal);
    }
}
