/*
 * Opens the clear-all confirmation dialog when the clear-all text is tapped.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class ClearAllClickListener implements View.OnClickListener {
    final CallLogSlide calllogSlide;

    ClearAllClickListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public void onClick(View v) {
        calllogSlide.showClearDialog();
    }
}
