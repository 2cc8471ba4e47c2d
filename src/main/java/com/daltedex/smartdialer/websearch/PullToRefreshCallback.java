/*
 * Pull-to-refresh listener that hides the activity's bottom layout while a pull is in progress and
 * shows it again when the pull ends.
 */
package com.daltedex.smartdialer.websearch;

class PullToRefreshCallback implements com.daltedex.smartdialer.websearch.pulltofresh.OnPullListener {
    final ExternalLinkWebViewActivity activity;

    PullToRefreshCallback(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void onPullStart() {
        activity.bottomLayout.hide();
    }

    @Override
    public void onPullEnd() {
        activity.bottomLayout.show();
    }
}
