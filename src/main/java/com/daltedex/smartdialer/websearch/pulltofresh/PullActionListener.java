package com.daltedex.smartdialer.websearch.pulltofresh;

/**
 * Hears a pull that went far enough: down at the top of the page, or up at its end.
 */
public interface PullActionListener {
    void onPullDownRefresh();

    void onPullUpLoadMore();
}
