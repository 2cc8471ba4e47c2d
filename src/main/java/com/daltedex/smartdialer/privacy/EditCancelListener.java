/*
 * Discard button of the edit screen's cancel dialog: closes the dialog, reports RESULT_CANCELED
 * and finishes the activity.
 */
package com.daltedex.smartdialer.privacy;

import android.app.Activity;
import android.view.View;

class EditCancelListener implements View.OnClickListener {

    final PrivateContactEditActivity activity;

    EditCancelListener(PrivateContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelDialog.dismiss();
        // The result is set before finish() so the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
