/*
 * Click listener that only dismisses its dialog; a subclass's overridden dismiss, such as
 * NetworkChangeAlertDialog's, still runs through it.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissClickListener2 implements View.OnClickListener {
    DismissClickListener2(C2CCallDialogs owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    final C2CCallDialogs owner;
    final ConfirmDialog dialog;
}
