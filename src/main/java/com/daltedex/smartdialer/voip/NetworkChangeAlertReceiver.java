/*
 * On each connectivity broadcast, posts a NetworkChangeRunnable to the owning C2CCallDialogs
 * handler, so the work runs on that handler's thread rather than inside onReceive.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeAlertReceiver extends BroadcastReceiver {
    NetworkChangeAlertReceiver(NetworkChangeAlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (dialog.owner.handler != null) {
            dialog.owner.handler.post(new NetworkChangeRunnable(this));
        }
    }

    final NetworkChangeAlertDialog dialog;
}
