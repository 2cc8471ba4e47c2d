/*
 * Renames stored call-recording files through CallRecordUtils.renameRecordFiles, passing 0 as the
 * first argument and a number in international form. For a positive contactId it reads all phone
 * numbers of that contact and renames once per number. For a negative contactId it uses the number
 * given at construction. An id of 0 does nothing.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.oncall.CallRecordUtils;

import java.util.ArrayList;
import java.util.Iterator;

class LoadContactDataTask implements Runnable {
    final RawContactSectionEditor editor;
    final long contactId;
    final String number;

    LoadContactDataTask(RawContactSectionEditor rawcontactsectioneditor, long l, String s) {
        this.editor = rawcontactsectioneditor;
        this.contactId = l;
        this.number = s;
    }

    public void run() {
        Cursor cursor = null;
        if (this.contactId > 0L) {
            ArrayList<String> arraylist = new ArrayList<String>();
            try {
                String as[] = new String[1];
                as[0] = String.valueOf(this.contactId);
                Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                ContentResolver contentresolver = AppContext2.getContext().getContentResolver();
                String as1[] = new String[1];
                as1[0] = "data1";
                // Reads only column data1 of the phone rows, with the contact id string as the
                // single selection argument.
                cursor = contentresolver.query(uri, as1, "contact_id"+ (char)61 + (char)63, as, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do
                        arraylist.add(cursor.getString(0));
                    while (cursor.moveToNext());
                }
                // Each number is converted by PhoneNumber.getInternational and passed as both the
                // second and the fourth argument.
                for (Iterator<String> iterator = arraylist.iterator();iterator.hasNext();){
                    String s1 = iterator.next();
                    String s2 = (new PhoneNumber(s1)).getInternational();
                    CallRecordUtils.renameRecordFiles(0L, s2, contactId, s2);
                }

            } catch (RuntimeException runtimeexception) {
                // A failure in the query or in a rename is printed and the remaining numbers are
                // skipped, but the cursor is still closed below.
                runtimeexception.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                } catch (RuntimeException runtimeexception1) {
                    runtimeexception1.printStackTrace();
                }
            }

        } else
        if (contactId < 0L) {
            // Without a stored contact, the number passed to the constructor is the only one
            // renamed.
            String s = (new PhoneNumber(number)).getInternational();
            CallRecordUtils.renameRecordFiles(0L, s, contactId, s);
        }
    }
}
