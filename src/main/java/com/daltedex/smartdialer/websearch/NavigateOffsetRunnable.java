/*
 * Runnable that moves the controller's pager by a signed offset and queues the target page's URL
 * in pendingRefresh.
 */
package com.daltedex.smartdialer.websearch;

class NavigateOffsetRunnable implements Runnable {
    final WebSearchController fragment;
    final int offset;

    NavigateOffsetRunnable(WebSearchController fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override
    public void run() {
        if (fragment.pager != null) {
            int newIndex = fragment.pager.getCurrentItem() + offset;
            // Out-of-range targets are dropped: page 0 with offset -1 gives -1, so nothing
            // happens.
            if (newIndex >= 0 && newIndex < fragment.adapter.getCount()) {
                // The URL is added before setCurrentItem so that onPageSelected finds it and
                // refreshes that page.
                fragment.pendingRefresh.add(fragment.adapter.urls.get(newIndex));
                fragment.pager.setCurrentItem(newIndex, true);
            }
        }
    }
}
