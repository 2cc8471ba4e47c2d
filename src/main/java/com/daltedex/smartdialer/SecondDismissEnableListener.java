package com.daltedex.smartdialer;

import android.content.DialogInterface;

/**
 * Re-enables the call-log list whenever this dialog is dismissed.
 */
class SecondDismissEnableListener implements DialogInterface.OnDismissListener {
    final DialerSlideScreen.CalllogListListener owner;

    SecondDismissEnableListener(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.screen.callLogListView.setEnabled(true);
    }
}
