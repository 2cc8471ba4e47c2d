package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Closes the contacts-shift dialog.
 */
class ShiftDialogCancelClickListener implements View.OnClickListener {
    final SlideContact contact;
    final ConfirmDialog dialog;

    ShiftDialogCancelClickListener(SlideContact contact, ConfirmDialog dialog) {
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
