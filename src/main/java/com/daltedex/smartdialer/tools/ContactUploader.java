package com.daltedex.smartdialer.tools;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.ContactData;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the phone numbers of the user's contacts to the server, on the calling thread; the
 * weekly alarm runs it.
 */
public class ContactUploader {

    /**
     * False when the contacts cannot be read or the upload fails.
     */
    public static boolean uploadContacts() {
        List<ContactData> contacts = new ArrayList<ContactData>();
        Cursor cursor = null;
        try {
            cursor = AppContext2.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new ContactData(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        } catch (RuntimeException e) {
            DebugLog.logException(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !contacts.isEmpty() && NetEngine.getInst().uploadContact(contacts);
    }
}
