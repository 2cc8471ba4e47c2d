package com.daltedex.smartdialer.touchlife.view;

/**
 * Once the recommendations are laid out, the items on screen report their exposure.
 */
class RecommendPostRunnable implements Runnable {
    final IndexRecommendView view;

    RecommendPostRunnable(IndexRecommendView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.reportExposure();
    }
}
