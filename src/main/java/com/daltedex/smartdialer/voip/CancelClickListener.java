/*
 * Click handler that only closes the share dialog it was built with when its view is tapped.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    CancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
