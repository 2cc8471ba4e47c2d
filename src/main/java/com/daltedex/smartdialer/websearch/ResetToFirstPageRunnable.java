/*
 * Runnable that animates the controller's pager back to page 0, doing nothing when the pager is
 * null or the adapter has no pages.
 */
package com.daltedex.smartdialer.websearch;

class ResetToFirstPageRunnable implements Runnable {
    final WebSearchController fragment;

    ResetToFirstPageRunnable(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.pager != null && fragment.adapter.getCount() > 0) {
            fragment.pager.setCurrentItem(0, true);
        }
    }
}
