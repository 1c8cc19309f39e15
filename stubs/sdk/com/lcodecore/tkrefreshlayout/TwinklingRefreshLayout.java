/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a FrameLayout around its
 * content view (the layout's child). startRefresh() shows the header above the content and calls
 * the listener's onRefresh, startLoadMore() shows the footer below it and calls onLoadMore;
 * finishRefreshing()/finishLoadmore() hide them again and call onFinishRefresh/onFinishLoadMore.
 * Either start does nothing while it is disabled, already running, or in pure scroll mode. There
 * is no pull gesture: tests and code start a refresh or load-more by calling these methods.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter refreshListener;

    private float headHeight;
    private float maxHeadHeight;
    private float bottomHeight;
    private float maxBottomHeight;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean pureScrollModeOn = false;
    private boolean overScrollTopShow = true;

    private boolean refreshing = false;
    private boolean loadingMore = false;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headHeight = dp2px(80);
        maxHeadHeight = dp2px(120);
        bottomHeight = dp2px(60);
        maxBottomHeight = dp2px(120);
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(IHeaderView header) {
        if (header == null) {
            return;
        }
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.TOP));
    }

    public void setBottomView(IBottomView bottom) {
        if (bottom == null) {
            return;
        }
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        View view = bottom.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.BOTTOM));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /**
     * Pure scroll mode only lets the content bounce: no refresh and no load-more.
     */
    public void setPureScrollModeOn(boolean pureScrollModeOn) {
        this.pureScrollModeOn = pureScrollModeOn;
    }

    /**
     * Height in dp up to which the header may be pulled.
     */
    public void setMaxHeadHeight(float maxHeightDp) {
        this.maxHeadHeight = dp2px(maxHeightDp);
    }

    public void setOverScrollTopShow(boolean overScrollTopShow) {
        // Stored but never read; the library uses it to show the header when a fling overshoots
        // the top.
        this.overScrollTopShow = overScrollTopShow;
    }

    public void startRefresh() {
        if (!enableRefresh || pureScrollModeOn || refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.getView().setVisibility(VISIBLE);
            headerView.startAnim(maxHeadHeight, headHeight);
            offsetContent(headHeight);
        }
        if (refreshListener != null) {
            // Called at once, before startRefresh returns; the library calls onRefresh only after
            // the header has slid into place.
            refreshListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (!enableLoadmore || pureScrollModeOn || loadingMore) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomView.getView().setVisibility(VISIBLE);
            bottomView.startAnim(maxBottomHeight, bottomHeight);
            offsetContent(-bottomHeight);
        }
        if (refreshListener != null) {
            // Called at once here too; the library calls onLoadMore once the footer is in place.
            refreshListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    headerView.reset();
                    headerView.getView().setVisibility(GONE);
                    offsetContent(0);
                }
            });
        }
        if (refreshListener != null) {
            refreshListener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
            bottomView.getView().setVisibility(GONE);
            offsetContent(0);
        }
        if (refreshListener != null) {
            refreshListener.onFinishLoadMore();
        }
    }

    /**
     * Moves the content view (every child that is neither header nor footer) to make room for the
     * header (positive) or the footer (negative).
     */
    private void offsetContent(float offset) {
        View header = headerView == null ? null : headerView.getView();
        View bottom = bottomView == null ? null : bottomView.getView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != bottom) {
                child.setTranslationY(offset);
            }
        }
    }
}
