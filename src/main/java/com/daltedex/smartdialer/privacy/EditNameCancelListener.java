/*
 * Closes the name dialog, which has auto-dismiss off and would otherwise stay open.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class EditNameCancelListener implements View.OnClickListener {
    final PrivateDetailSlide slide;

    EditNameCancelListener(PrivateDetailSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(View v) {
        slide.editNameDialog.dismiss();
    }
}
