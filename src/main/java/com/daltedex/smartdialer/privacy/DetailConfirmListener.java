/*
 * Confirm button of the detail screen's dialog: marks the activity resumed again, then closes the
 * dialog.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class DetailConfirmListener implements View.OnClickListener {

    final PrivateContactDetailActivity activity;

    DetailConfirmListener(PrivateContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResumed(true);
        activity.dialog.dismiss();
    }
}
