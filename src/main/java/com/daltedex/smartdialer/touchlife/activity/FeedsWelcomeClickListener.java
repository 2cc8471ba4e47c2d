/*
 * Skips the welcome screen when the view is clicked, then disables the activity's timeContainer
 * view.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

class FeedsWelcomeClickListener implements View.OnClickListener {

    final FeedsWelcomeActivity activity;

    FeedsWelcomeClickListener(FeedsWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipWelcome();
        activity.timeContainer.setEnabled(false);
    }
}
