/*
 * Reports index 1 to the optional selection callback, then dismisses the dialog. The dismiss sits
 * outside the null check, so a dialog without a callback still closes.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class ChoiceOneClickListener implements View.OnClickListener {
    final DialogUtils.IndexSelectListener callback;
    final ConfirmDialog dialog;

    ChoiceOneClickListener(DialogUtils.IndexSelectListener callback, ConfirmDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onIndexSelected(1);
        }
        dialog.dismiss();
    }
}
