package com.daltedex.smartdialer.tperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.TEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The person detail page's data: a contact's rows read into its detail items, one of each,
 * under the fields the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    /** The phone's address book, holding contact 7's data rows. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.equals(Data.CONTENT_URI) || !"7".equals(args[0])) {
                return null;
            }
            MatrixCursor rows = new MatrixCursor(projection);
            // _id, mimetype, is_primary, is_super_primary, data1 .. data6
            rows.addRow(new Object[] {1, Phone.CONTENT_ITEM_TYPE, 1, 1, "139 1234 5678", Phone.TYPE_MOBILE, null, null, null, null});
            rows.addRow(new Object[] {2, Phone.CONTENT_ITEM_TYPE, 0, 0, "13912345678", Phone.TYPE_MOBILE, null, null, null, null});
            rows.addRow(new Object[] {3, Email.CONTENT_ITEM_TYPE, 0, 0, "lilei@example.com", Email.TYPE_WORK, null, null, null, null});
            rows.addRow(new Object[] {4, Email.CONTENT_ITEM_TYPE, 0, 0, "lilei@example.com", Email.TYPE_WORK, null, null, null, null});
            rows.addRow(new Object[] {5, Organization.CONTENT_ITEM_TYPE, 0, 0, "Example Ltd", null, null, null, null, null});
            rows.addRow(new Object[] {6, Nickname.CONTENT_ITEM_TYPE, 0, 0, "Lei", null, null, null, null, null});
            rows.addRow(new Object[] {7, Note.CONTENT_ITEM_TYPE, 0, 0, "", null, null, null, null, null});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactRowsBecomeOneItemEachUnderTheirFields() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ContactDetail detail = new ContactDetail(7);
        detail.reload(RuntimeEnvironment.getApplication(), true);

        assertEquals("a number written two ways is one number", 1, detail.numberRecords.size());
        assertEquals("139 1234 5678", detail.numberRecords.get(0).text);
        assertEquals(7L, detail.numberRecords.get(0).extra);
        assertTrue(detail.numberRecords.get(0).label, detail.numberRecords.get(0).label.length() > 0);
        assertEquals(1, detail.emailRecords.size());
        assertEquals("lilei@example.com", detail.getRecords(R.id.detail_email_id).get(0).text);
        assertEquals("the company shows under the name", "Example Ltd", detail.subtitle);
        assertEquals("Lei", detail.nnRecords.get(0).text);
        assertTrue("an empty note is left out", detail.noteRecords.isEmpty());
        assertEquals(1, detail.groupRecords.size());
        assertEquals(1, detail.ringtoneRecords.size());

        // a second load starts afresh
        ContactDetail again = new ContactDetail(7);
        again.reload(RuntimeEnvironment.getApplication(), true);
        assertEquals(1, again.numberRecords.size());
    }
}
