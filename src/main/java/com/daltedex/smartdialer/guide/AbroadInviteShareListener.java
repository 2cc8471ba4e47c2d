/*
 * Reacts to the outcome of the invite ShareDialog: confirming leaves everything as it is, while
 * cancelling finishes the wizard held by the click listener that opened the dialog.
 */
package com.daltedex.smartdialer.guide;

import com.daltedex.smartdialer.voip.ShareDialog;

class AbroadInviteShareListener implements ShareDialog.ShareDialogListener {

    final AbroadInviteClickListener clickListener;

    AbroadInviteShareListener(AbroadInviteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        // do nothing
    }

    @Override
    public void onCancel() {
        clickListener.wizard.finish();
    }
}
