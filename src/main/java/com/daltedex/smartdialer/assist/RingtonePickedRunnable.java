package com.daltedex.smartdialer.assist;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Map;

/**
 * Gives every checked contact the ringtone picked in the system's ringtone picker; the default
 * ringtone is stored as no custom ringtone.
 */
class RingtonePickedRunnable implements Runnable {

    final ContactPicker picker;
    final Intent data;

    RingtonePickedRunnable(ContactPicker picker, Intent data) {
        this.picker = picker;
        this.data = data;
    }

    @Override
    public void run() {
        Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        ContentValues values = new ContentValues();
        if (picked == null || RingtoneManager.isDefault(picked)) {
            values.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
        } else {
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, picked.toString());
        }
        for (Map.Entry<Long, Boolean> entry : picker.checkedItems.entrySet()) {
            if (entry.getValue()) {
                picker.getContentResolver().update(
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(entry.getKey())),
                        values, null, null);
            }
        }
    }
}
