package com.daltedex.smartdialer;

import android.content.DialogInterface;

/**
 * Re-enables the call-log list whenever the dialog closes, whatever closed it.
 */
class CalllogDismissEnableListener implements DialogInterface.OnDismissListener {
    final DialerSlideScreen.CalllogListListener owner;

    CalllogDismissEnableListener(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.screen.callLogListView.setEnabled(true);
    }
}
