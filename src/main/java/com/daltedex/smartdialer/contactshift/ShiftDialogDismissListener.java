/*
 * Dismisses only the dialog it was given on a click, leaving the entry screen open so the user can
 * retry.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ShiftDialogDismissListener implements View.OnClickListener {

    final ShiftContactsActivity activity;
    final ConfirmDialog dialog;

    ShiftDialogDismissListener(ShiftContactsActivity a, ConfirmDialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
