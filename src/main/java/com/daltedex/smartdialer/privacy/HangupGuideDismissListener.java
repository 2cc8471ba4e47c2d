/*
 * Button handler for a confirm dialog shown by the hangup guide: closes the dialog and then
 * finishes the guide activity.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class HangupGuideDismissListener implements View.OnClickListener {

    final PrivateContactCallHangupGuide guide;
    final ConfirmDialog dialog;

    HangupGuideDismissListener(PrivateContactCallHangupGuide guide, ConfirmDialog dialog) {
        this.guide = guide;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the activity finishes, so no dialog is left over the ending
        // screen.
        dialog.dismiss();
        this.guide.finish();
    }
}
