package com.daltedex.smartdialer.websearch;

/**
 * Task to load a url again in the fragment's web view.
 */
class ReloadUrlTask implements Runnable {
    final WebSearchFragment fragment;
    final String url;

    ReloadUrlTask(WebSearchFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        // Does nothing once the web view is gone, so a task posted earlier can safely run late.
        if (fragment.webView != null) {
            fragment.webView.loadUrl(url);
            fragment.startLoadingAnimation();
        }
    }
}
