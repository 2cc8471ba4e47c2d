/*
 * Runnable that cuts the pager history after the page with the given title, dropping every later
 * fragment and URL.
 */
package com.daltedex.smartdialer.websearch;

class TrimHistoryRunnable implements Runnable {
    final WebSearchController fragment;
    final String title;

    TrimHistoryRunnable(WebSearchController fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public void run() {
        // If the current page has the title, it is kept as the last page: with pages A, B, C, D
        // and B current, C and D go.
        if (fragment.adapter.getTitleAt(fragment.pager.getCurrentItem()).equals(title)) {
            fragment.adapter.fragments = fragment.adapter.fragments.subList(0, fragment.pager.getCurrentItem() + 1);
            fragment.adapter.urls = fragment.adapter.urls.subList(0, fragment.pager.getCurrentItem() + 1);
            fragment.adapter.notifyDataSetChanged();
        } else {
            // Otherwise the first matching index is the cut point. With no match, the lists stay
            // as they are.
            for (int i = 0; i < fragment.adapter.getCount(); i++) {
                if (fragment.adapter.getTitleAt(i).equals(title)) {
                    fragment.adapter.fragments = fragment.adapter.fragments.subList(0, i + 1);
                    fragment.adapter.urls = fragment.adapter.urls.subList(0, i + 1);
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
