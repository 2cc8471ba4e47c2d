/*
 * Handles the cancel button of the first registration dialog by dismissing the dialog and then
 * finishing RegisterDialogGuide, since dismissing alone does not trigger the dialog's cancel
 * listener.
 */
package com.daltedex.smartdialer.guide;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class RegisterDialogTypeOneCancelListener implements View.OnClickListener {

    final RegisterDialogGuide guide;
    final ConfirmDialog dlgResult;

    RegisterDialogTypeOneCancelListener(RegisterDialogGuide guide, ConfirmDialog dlgResult) {
        this.guide = guide;
        this.dlgResult = dlgResult;
    }

    @Override
    public void onClick(View v) {
        dlgResult.dismiss();
        guide.finish();
    }
}
