/*
 * Brings up the app's startup screen. It builds the startup intent from the application context
 * and starts that activity when run, for example after a downloaded skin has been applied.
 */
package com.daltedex.smartdialer.attached;

import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;

class LaunchSkinRunnable implements Runnable {

    final SkinDownloadCallback downloadCallback;

    LaunchSkinRunnable(SkinDownloadCallback skinDownloadCallback) {
        downloadCallback = skinDownloadCallback;
    }

    @Override
    public void run() {
        Intent intent = IntentFactory.getStartupIntent(AppContext2.getContext());
        AppContext2.getContext().startActivity(intent);
    }
}
