/*
 * Closes only the edit screen's cancel dialog, leaving the activity open with its edits in place.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class EditDismissListener implements View.OnClickListener {

    final PrivateContactEditActivity activity;

    EditDismissListener(PrivateContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelDialog.dismiss();
    }
}
