/*
 * Runnable that records the current wall-clock time under the landingPage key through
 * AnalyticsLogger.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.smartdialer.analytics.AnalyticsLogger;

class LandingPageStartLogger implements Runnable {
    final LandingPageActivity activity;

    LandingPageStartLogger(LandingPageActivity landingPageActivity) {
        activity = landingPageActivity;
    }

    @Override
    public void run() {
        AnalyticsLogger.recordTime("landingPage", System.currentTimeMillis());
    }
}
