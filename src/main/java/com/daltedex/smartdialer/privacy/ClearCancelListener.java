/*
 * Closes the clear-all dialog without deleting anything. The slide created the dialog before
 * showing it, so the field is set.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class ClearCancelListener implements View.OnClickListener {
    final CallLogSlide calllogSlide;

    ClearCancelListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public void onClick(View v) {
        calllogSlide.clearDialog.dismiss();
    }
}
