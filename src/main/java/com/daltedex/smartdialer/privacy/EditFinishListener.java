/*
 * Finishes the edit activity directly, without closing any dialog or setting a result here.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class EditFinishListener implements View.OnClickListener {

    final PrivateContactEditActivity activity;

    EditFinishListener(PrivateContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
