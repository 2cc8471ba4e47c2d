package com.daltedex.smartdialer.touchlife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * Receives the click on a news notification: records it and opens the intent that the
 * notification carries ("realIntent").
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent == null) {
            return;
        }
        WebSearchStats.reportCustomEvent("native click_news_notification");
        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(realIntent);
    }
}
