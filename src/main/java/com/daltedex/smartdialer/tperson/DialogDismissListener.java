/*
 * Negative-button handler for the gesture guide dialog that GestureDialingClickListener builds; a
 * click only dismisses that dialog and leaves the gesture preference unchanged.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogDismissListener implements View.OnClickListener {
    final GestureDialingClickListener outer;
    final ConfirmDialog dialog;

    DialogDismissListener(GestureDialingClickListener alpha, ConfirmDialog confirmDialog) {
        outer = alpha;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
