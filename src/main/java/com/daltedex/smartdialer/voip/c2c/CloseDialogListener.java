/*
 * Click handler that only dismisses its dialog; traffic bonus alerts use it for the get-more
 * button in close-only mode.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    final Dialog dialog;

    CloseDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
