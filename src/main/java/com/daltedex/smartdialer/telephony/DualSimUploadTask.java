package com.daltedex.smartdialer.telephony;

import android.content.Context;

/**
 * Runs uploadDeviceInfo on whatever thread starts it, so the network call stays off the caller's
 * thread.
 */
final class DualSimUploadTask implements Runnable {

    final Context context;

    DualSimUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DualSimSyncHelper.uploadDeviceInfo(context);
    }
}
