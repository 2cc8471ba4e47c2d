/*
 * Pipeline completion listener that may replace the landing page with the startup screen;
 * cancellation does nothing.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.smartdialer.thread.TPipelineExecutor;
import com.daltedex.smartdialer.utils.IntentFactory;

class LandingPageAdsRedirect implements TPipelineExecutor.PipelineListener {
    final LandingPageActivity activity;

    LandingPageAdsRedirect(LandingPageActivity landingPageActivity) {
        activity = landingPageActivity;
    }

    @Override
    public void onComplete() {
        boolean extra = activity.getIntent().getBooleanExtra("extra_show_ads", false);
        boolean showAppGuide = activity.getIntent().getBooleanExtra("extra_show_app_guide", false);
        // Redirects only when extra_show_ads is true and extra_show_app_guide is false. Both
        // default to false, so an intent carrying neither extra stays on the landing page.
        if (extra && !showAppGuide) {
            activity.startActivity(IntentFactory.getStartupIntent(activity));
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
    }
}
