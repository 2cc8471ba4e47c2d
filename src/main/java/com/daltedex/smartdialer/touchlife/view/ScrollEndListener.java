package com.daltedex.smartdialer.touchlife.view;

/**
 * When the index comes to rest, the sub-banner's and the recommendations' items on screen report
 * their exposure.
 */
class ScrollEndListener implements ObservableScrollView.ScrollListener {
    final ObservableScrollView view;

    ScrollEndListener(ObservableScrollView view) {
        this.view = view;
    }

    @Override
    public void onTrigger() {
        if (view.subBannerView != null) {
            view.subBannerView.reportExposure();
        }
        if (view.recommendView != null) {
            view.recommendView.reportExposure();
        }
    }
}
