/*
 * Requests a fetch from the MessageFetcher singleton. At fifteen minutes, this task has the
 * shortest interval of all registered tasks.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.publicnumber.manager.MessageFetcher;

class FuWuHaoMessageFetchTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        MessageFetcher.getInstance().requestFetch();
    }
}
