package com.daltedex.smartdialer.supersearch;

/**
 * As the search screen closes, the last keyword searched joins the recent keywords.
 */
class AdviseRefreshRunnable implements Runnable {
    final SuperSearchActivity activity;

    AdviseRefreshRunnable(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.keyword != null && activity.keyword.length() > 0 && activity.viewController != null) {
            activity.viewController.addHistory(activity.keyword);
        }
    }
}
