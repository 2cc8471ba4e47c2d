/*
 * Uploads contacts through ContactUploader. The task is registered weekly with network mask 4,
 * wifi only.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.tools.ContactUploader;

class ContactLogTask implements AlarmAction {

    @Override
    public void onAlarm(Context context, Intent intent) {
        ContactUploader.uploadContacts();
    }
}
