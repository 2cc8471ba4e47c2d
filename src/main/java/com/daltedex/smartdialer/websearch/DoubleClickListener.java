package com.daltedex.smartdialer.websearch;

import android.view.View;

/**
 * A double tap on the function bar's title scrolls the page back to its top.
 */
class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_TAP_MS = 500;

    final WebSearchController controller;
    private long lastClick;

    DoubleClickListener(WebSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick < DOUBLE_TAP_MS && controller.getCurrentWebView() != null) {
            controller.getCurrentWebView().scrollTo(0, 0);
            lastClick = 0;
        } else {
            lastClick = now;
        }
    }
}
