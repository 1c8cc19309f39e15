/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): the listener of a
 * TwinklingRefreshLayout, with empty defaults so callers override only what they need.
 */
package com.lcodecore.tkrefreshlayout;

/**
 * Only start and finish callbacks are given; the library's adapter also has pull and cancel
 * callbacks.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    public void onFinishRefresh() {
    }

    public void onFinishLoadMore() {
    }
}
