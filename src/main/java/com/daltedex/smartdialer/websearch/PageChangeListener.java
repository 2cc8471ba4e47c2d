/*
 * Keeps the controller in step with its ViewPager. Selecting a page records its base URL and
 * index, reloads the page left on a backward move, runs any queued refresh, and sets the back
 * button and title padding. When scrolling goes idle, a refreshable page is switched to loading.
 */
package com.daltedex.smartdialer.websearch;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final WebSearchController fragment;

    PageChangeListener(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int pos) {
        fragment.baseUrl = fragment.adapter.getTitleAt(pos).toString();
        String url = fragment.adapter.urls.get(pos);
        // Forward moves, or a lastIndex beyond the count (for example after trimming), only clear
        // pendingTitle. Going from lastIndex 3 to pos 1 with 4 pages reloads page 3 instead.
        if (fragment.lastIndex <= pos || fragment.adapter.getCount() <= fragment.lastIndex) {
            fragment.pendingTitle = null;
        } else {
            WebSearchFragment lastFragment = (WebSearchFragment) fragment.adapter.getItem(fragment.lastIndex);
            lastFragment.reloadCurrent();
            if (fragment.loadFlag) {
                fragment.getCurrentWebView().loadUrl(url);
            }
        }
        if (fragment.pendingRefresh.contains(url)) {
            WebSearchWebView currentView = fragment.getCurrentWebView();
            if (currentView != null) {
                // The script calls the page's refreshPage if it is a function. An undefined name
                // makes eval throw, so the catch reloads the page.
                currentView.loadUrl("javascript:try {\n" +
                        "    if (typeof(eval(refreshPage)) == \"function\") {\n" +
                        "        refreshPage();\n" +
                        "    }\n" +
                        "} catch(e) {" +
                        "    window.location.reload();" +
                        "}");
            }
            // The URL is removed even when there is no web view, so each queued refresh is tried
            // once.
            fragment.pendingRefresh.remove(url);
        }
        fragment.lastIndex = pos;
        fragment.onHomePage = true;
        // Page 0 hides both back and back-close unless showBackOnMain keeps back visible.
        if (pos > 0) {
            fragment.backButton.setVisibility(View.VISIBLE);
            fragment.applyTitlePadding(false);
        } else if (!fragment.showBackOnMain) {
            fragment.backButton.setVisibility(View.GONE);
            fragment.setBackCloseVisibility(View.GONE);
            fragment.applyTitlePadding(true);
        } else {
            fragment.backButton.setVisibility(View.VISIBLE);
            fragment.applyTitlePadding(false);
        }
        WebSearchFragment webFragment = (WebSearchFragment) fragment.adapter.getItem(pos);
        webFragment.refreshTitle();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // This is checked only when a swipe settles. The keyboard is hidden on every state change.
        if (state == ViewPager.SCROLL_STATE_IDLE &&
                fragment.refreshableUrls.contains(
                        fragment.adapter.getTitleAt(fragment.pager.getCurrentItem()))) {
            WebSearchFragment currentFragment = (WebSearchFragment) fragment.adapter.getItem(fragment.pager.getCurrentItem());
            currentFragment.switchToLoading(false);
        }
        fragment.hideKeyboard();
    }
}
