/*
 * Finishes RegisterDialogGuide when the second registration dialog is cancelled, such as by the
 * back key, so the activity does not stay open without its dialog.
 */
package com.daltedex.smartdialer.guide;

import android.content.DialogInterface;

class RegisterDialogTypeTwoDismissListener implements DialogInterface.OnCancelListener {

    final RegisterDialogGuide guide;

    RegisterDialogTypeTwoDismissListener(RegisterDialogGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        guide.finish();
    }
}
