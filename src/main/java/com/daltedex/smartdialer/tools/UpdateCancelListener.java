/*
 * When the update-check dialog is cancelled, cancels the owning task with false. showResult then
 * sees isCancelled and only closes the dialog.
 */
package com.daltedex.smartdialer.tools;

import android.content.DialogInterface;

class UpdateCancelListener
        implements android.content.DialogInterface.OnCancelListener {

    final UpdateCheckTask owner;

    UpdateCancelListener(UpdateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.cancel(false);
    }

}
