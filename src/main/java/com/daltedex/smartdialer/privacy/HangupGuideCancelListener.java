/*
 * Button handler for a confirm dialog shown by the hangup guide: closes the dialog, then finishes
 * the guide activity.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class HangupGuideCancelListener implements View.OnClickListener {

    final PrivateContactCallHangupGuide guide;
    final ConfirmDialog dialog;

    HangupGuideCancelListener(PrivateContactCallHangupGuide guide, ConfirmDialog dialog) {
        this.guide = guide;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish() so it is not left attached to a finishing
        // activity.
        dialog.dismiss();
        this.guide.finish();
    }
}
