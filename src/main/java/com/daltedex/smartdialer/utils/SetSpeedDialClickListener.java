/*
 * Handles the two buttons of a speed-dial prompt. The positive button closes the dialog and opens
 * the SetSpeedDial screen, the negative button only closes it, and clicks on other views do
 * nothing.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.SetSpeedDial;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

final class SetSpeedDialClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final Context context;

    SetSpeedDialClickListener(ConfirmDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveBtn:
                // The dialog is dismissed before the activity is launched, with 0 passed as the
                // second argument to startActivitySafely.
                this.dialog.dismiss();
                IntentFactory.startActivitySafely(new Intent(this.context, SetSpeedDial.class), 0);
                return;
            case R.id.negativeBtn:
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
