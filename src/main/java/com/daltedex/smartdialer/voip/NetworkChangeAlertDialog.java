/*
 * ConfirmDialog that watches connectivity while it is open. A receiver is registered on the
 * owner's context at construction, onNetworkChanged re-runs the owner's refreshNetworkAlert on
 * this dialog, and dismiss unregisters the receiver before closing.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class NetworkChangeAlertDialog extends ConfirmDialog {
    NetworkChangeAlertDialog(C2CCallDialogs owner, Context context, int dialog_type,
                             C2CCallDialogs.DialogDismissListener listener) {
        super(context, dialog_type);
        this.owner = owner;
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        owner.context.registerReceiver(receiver, filter);
    }

    public void onNetworkChanged() {
        owner.refreshNetworkAlert(this);
    }

    @Override
    public void dismiss() {
        // receiver is cleared after the first dismiss, so a repeated call skips both unregistering
        // and super.dismiss; unregister errors are only logged.
        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                DebugLog.logError("DefaultDoCallHandler", "NetworkChangeReceiver:"
                        + e.getMessage());
            }
            receiver = null;
            super.dismiss();
        }
        // The listener is told on every dismiss call, repeated ones included.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    final C2CCallDialogs owner;
    final C2CCallDialogs.DialogDismissListener listener;
    /**
     * Field initializers run before the constructor body, so receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver receiver = new NetworkChangeAlertReceiver(this);
}
