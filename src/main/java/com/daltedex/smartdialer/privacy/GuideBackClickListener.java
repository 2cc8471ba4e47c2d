/*
 * Back button on the guide screen, sent through onBackPressed so the activity's own back handling
 * applies.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class GuideBackClickListener implements View.OnClickListener {

    final PrivateContactGuideActivity activity;

    GuideBackClickListener(PrivateContactGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
