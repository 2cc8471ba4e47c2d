/*
 * On any dismissal of the dialog, however it was closed, requests the panda theme from
 * SkinStatusReceiver using the stored context.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.daltedex.smartdialer.attached.SkinStatusReceiver;

final class SkinRefreshDismissListener implements DialogInterface.OnDismissListener {
    final Context context;

    SkinRefreshDismissListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SkinStatusReceiver.requestPandaTheme(context);
    }
}
