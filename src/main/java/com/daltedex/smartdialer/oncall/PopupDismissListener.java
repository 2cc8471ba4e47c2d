/*
 * Once a dialog is dismissed, this dismisses it again and closes the popup with false.
 */
package com.daltedex.smartdialer.oncall;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {

    final DialogPopup popup;

    PopupDismissListener(DialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null dialog is skipped, and the popup closes regardless.
        if (dialog != null) {
            dialog.dismiss();
        }

        popup.closePopup(false);
    }
}
