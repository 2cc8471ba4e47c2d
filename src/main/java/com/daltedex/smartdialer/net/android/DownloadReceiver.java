package com.daltedex.smartdialer.net.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the taps on a download notification (run or cancel) and hands them to the
 * DownloadManager, with the download's type, status and app id.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String[] actions = DownloadNotificationManager.DownloadNotification.ACTION_NOTIFICATION;
        int action = -1;
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].equals(intent.getAction())) {
                action = i;
                break;
            }
        }
        if (action < 0) {
            return;
        }
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(context.getApplicationContext());
        }
        DownloadManager.getInstance().processPendingIntent(intent.getIntExtra("TYPE", -1), action,
                intent.getIntExtra("STATUS", -1), intent.getStringExtra("APPID"));
    }
}
