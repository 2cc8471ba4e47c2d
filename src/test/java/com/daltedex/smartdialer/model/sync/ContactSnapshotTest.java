package com.daltedex.smartdialer.model.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.daltedex.smartdialer.DialerSlideScreenTest;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.provider.DialerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The phone's address book read into the contact snapshot and the search engine, then searched
 * the way the dialer searches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSnapshotTest {

    /** The system contacts provider: its contacts and data tables in SQLite, nothing else. */
    public static class AddressBook extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key, display_name text, display_name_alt text,"
                    + " photo_id integer, starred integer, has_phone_number integer, times_contacted integer)");
            db.execSQL("create table data (_id integer primary key, contact_id integer, raw_contact_id integer,"
                    + " mimetype text, data1 text, data2 integer, data3 text, data4 text, is_primary integer,"
                    + " is_super_primary integer, display_name text, display_name_alt text, times_contacted integer)");
            return true;
        }

        static void add(long id, String name, String number) {
            db.execSQL("insert into contacts values (?, ?, ?, 0, 0, 1, 0)", new Object[] {id, name, name});
            db.execSQL("insert into data values (?, ?, ?, ?, ?, ?, null, null, 0, 0, ?, ?, 0)",
                    new Object[] {id * 10, id, id, Phone.CONTENT_ITEM_TYPE, number, Phone.TYPE_MOBILE, name, name});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String table = uri.getPathSegments().get(0);
            if (!table.equals("contacts") && !table.equals("data")) {
                return null;
            }
            return db.query(table, projection, selection, args, null, null, null);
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

    private ContactSnapshot snapshot;

    @Before
    public void loadAddressBook() {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        AddressBook.add(31, "Qian Duo", "010-62340031");
        AddressBook.add(32, "Sun Yu", "137 5555 0032");
        // started afresh on this test's main thread, as at the start; the snapshot's tasks wait for it
        DialerSlideScreenTest.startContactsAfresh();
        snapshot = ContactSnapshot.getInstance();
        snapshot.scheduleReloadTasks();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        DialerSlideScreenTest.idleSnapshotThread();
    }

    @Test
    public void addressBookIsLoadedAndItsContactsAreFoundByTypedDigits() {
        assertEquals("Qian Duo", snapshot.getContactById(31).mName);
        assertArrayEquals(new long[] {32}, snapshot.getContactIdsByNumber("+8613755550032"));
        assertEquals(31, TEngine.getInst().query("7426", true, true).get(0).getId());
        assertEquals(32, TEngine.getInst().query("7555500", true, true).get(0).getId());
    }

    @Test
    public void dialerProviderFindsContactsByTypedLetters() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DialerProvider.contentUri, null, "qwerty_query", new String[] {"sun"}, null);
        assertNotNull(c);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(32, c.getLong(c.getColumnIndex("_id")));
        assertEquals("Sun Yu", c.getString(c.getColumnIndex("main")));
        c.close();
    }

    @Test
    public void dialerProviderAnswersOnlyItsSearchesWithText() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNull(resolver.query(DialerProvider.contentUri, null, "qwerty_query", new String[] {""}, null));
        assertNull(resolver.query(DialerProvider.contentUri, null, "number_query", new String[] {"sun"}, null));
        Cursor c = resolver.query(DialerProvider.contentUri, null, "qwerty_query_without_sim", new String[] {"sun"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void aContactDeletedFromThePhoneIsNoLongerFoundAfterTheReload() {
        AddressBook.db.execSQL("delete from contacts where _id = 32");
        AddressBook.db.execSQL("delete from data where contact_id = 32");
        snapshot.scheduleReloadTasks();
        DialerSlideScreenTest.idleSnapshotThread();
        assertNull(snapshot.getContactById(32));
        assertFalse(TEngine.getInst().query("7555500", true, true).stream().anyMatch(found -> found.getId() == 32));
        assertFalse(TEngine.getInst().query("786", true, true).stream().anyMatch(found -> found.getId() == 32));
        assertEquals(31, TEngine.getInst().query("7426", true, true).get(0).getId());
    }

    @Test
    public void contactsToInviteAreKnownOnceTheVoipContactsLoad() {
        // the snapshot's VOIP task, run before the contact model caches its lists, leaves the
        // contacts that may be invited: the one with a mobile number
        assertEquals(1, AppContext2.getInstance().getContactModel().getNonVoipContactCount());
    }
}
