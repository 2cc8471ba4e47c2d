/*
 * Cancel button for the countdown dialog: it dismisses the dialog and stops the timer, so the
 * timer's finish never places the automatic call.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;

class DismissAndCancelClickListener implements View.OnClickListener {

    final C2CCallDialogs owner;
    final Dialog dialog;
    final CountDownTimer timer;

    DismissAndCancelClickListener(C2CCallDialogs owner, Dialog dialog, CountDownTimer timer) {
        this.owner = owner;
        this.dialog = dialog;
        this.timer = timer;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        timer.cancel();
    }
}
