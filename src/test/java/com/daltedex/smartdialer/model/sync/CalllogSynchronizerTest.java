package com.daltedex.smartdialer.model.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.DialerSlideScreenTest;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CalllogProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The system call log copied into the dialer's own call log, each call matched to its contact.
 */
@RunWith(RobolectricTestRunner.class)
public class CalllogSynchronizerTest {

    /** The system call log provider: its calls table in SQLite. */
    public static class SystemCallLog extends ContentProvider {
        public static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calls (_id integer primary key, new integer, number text, date integer,"
                    + " duration integer, type integer, name text, numberlabel text, numbertype integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("calls", projection, selection, args, null, null, sortOrder);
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
            return db.delete("calls", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void systemCallsAreCopiedWithTheirContacts() throws Exception {
        Robolectric.setupContentProvider(ContactSnapshotTest.AddressBook.class, ContactsContract.AUTHORITY);
        ContactSnapshotTest.AddressBook.add(41, "Zhou Jie", "021-62340041");
        Robolectric.setupContentProvider(SystemCallLog.class, CallLog.AUTHORITY);
        // the dialer's call-log database outlives a test, as it outlives an activity
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
        SystemCallLog.db.execSQL("insert into calls values (1, 0, '02162340041', 1000, 30, 2, '', '', 0)");
        SystemCallLog.db.execSQL("insert into calls values (2, 1, '13800000042', 2000, 0, 3, '', '', 0)");

        // started afresh on this test's main thread, as at the start; the snapshot's tasks wait for it
        DialerSlideScreenTest.startContactsAfresh();
        ContactSnapshot.getInstance().scheduleReloadTasks();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        DialerSlideScreenTest.idleSnapshotThread();

        // as the start does once the call log may be read
        AppContext2.getInstance().updateCalllogWatch();

        Cursor c = null;
        for (int i = 0; i < 100 && (c == null || c.getCount() < 2); i++) {
            if (c != null) {
                c.close();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(100);
            c = RuntimeEnvironment.getApplication().getContentResolver().query(CalllogProvider.contentUri,
                    new String[] {"system_row_id", "normalized_number", "contact_id", "contact_name", "type"},
                    null, null, "system_row_id");
        }
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("+862162340041", c.getString(1));
        assertEquals(41, c.getLong(2));
        assertEquals("Zhou Jie", c.getString(3));
        c.moveToNext();
        assertEquals(0, c.getLong(2));
        assertEquals(Calls.MISSED_TYPE, c.getInt(4));
        c.close();
    }

    @Test
    public void aCallWithoutANumberIsCopiedToo() throws Exception {
        Robolectric.setupContentProvider(ContactSnapshotTest.AddressBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SystemCallLog.class, CallLog.AUTHORITY);
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
        // a withheld caller: the system call log holds no number
        SystemCallLog.db.execSQL("insert into calls values (1, 1, null, 1000, 0, 3, '', '', 0)");

        DialerSlideScreenTest.startContactsAfresh();
        ContactSnapshot.getInstance().scheduleReloadTasks();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        DialerSlideScreenTest.idleSnapshotThread();
        AppContext2.getInstance().updateCalllogWatch();

        Cursor c = null;
        for (int i = 0; i < 100 && (c == null || c.getCount() < 1); i++) {
            if (c != null) {
                c.close();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(100);
            c = RuntimeEnvironment.getApplication().getContentResolver().query(CalllogProvider.contentUri,
                    new String[] {"system_row_id", "type"}, null, null, null);
        }
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(1, c.getLong(0));
        assertEquals(Calls.MISSED_TYPE, c.getInt(1));
        c.close();
    }
}
