package com.daltedex.smartdialer.touchlife.view;

/**
 * Once the sub-banner is laid out, its items that are on screen report their exposure.
 */
class ExposureRunnable implements Runnable {
    final IndexSubBannerView view;

    ExposureRunnable(IndexSubBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.reportExposure();
    }
}
