package com.daltedex.smartdialer.startup;

import android.view.View;

class HideViewRunnable
        implements Runnable {
    final MarketContainerPostDrawListener task;

    HideViewRunnable(MarketContainerPostDrawListener myListener) {
        task = myListener;
    }

    @Override
    public void run() {
        // The layout is hidden before the task is told, so the next task sees it gone.
        task.layout.setVisibility(View.GONE);
        task.parentPage.next();
    }
}
