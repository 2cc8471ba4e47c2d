package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * The "reselect" option of the customized-mark dialog. markType holds the clickCount passed in,
 * and the cached result is reused for the toast window.
 */
class ReselectMarkListener implements View.OnClickListener {
    final CallLogLongPressListener owner;
    final int markType;
    final String number;
    final String normalizedNumber;
    final YellowPageCallerIdResult result;
    final ConfirmDialog dialog;

    ReselectMarkListener(CallLogLongPressListener owner, int clickCount, String number, String normalizedNumber, YellowPageCallerIdResult result, ConfirmDialog dialog) {
        this.owner = owner;
        this.markType = clickCount;
        this.number = number;
        this.normalizedNumber = normalizedNumber;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The retag window opens 200 ms later on the main handler. By then the dialog, dismissed
        // right after posting, has closed.
        AppContext2.getInst().getMainHandler().postDelayed(new MarkRetagRunnable(this), 200);
        dialog.dismiss();
    }
}
