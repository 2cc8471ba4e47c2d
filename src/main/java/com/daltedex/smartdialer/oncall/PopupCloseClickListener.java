/*
 * Dismisses the confirm dialog and then closes the popup with false, the flag the cancel paths
 * use; the saving paths pass true.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class PopupCloseClickListener implements View.OnClickListener {

    final DialogPopup popup;
    final ConfirmDialog dialog;

    PopupCloseClickListener(DialogPopup popup, ConfirmDialog dialog) {
        this.popup = popup;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        popup.closePopup(false);
    }
}
