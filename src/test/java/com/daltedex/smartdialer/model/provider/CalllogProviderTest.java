package com.daltedex.smartdialer.model.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.daltedex.smartdialer.utils.debug.NotImplementedException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialer's own call log, filled the way CalllogSynchronizer fills it (bulkInsert of the
 * system calls) and read through the uris the call-log list and the dial-pad search use.
 */
@RunWith(RobolectricTestRunner.class)
public class CalllogProviderTest {

    private ContentResolver resolver;

    private static ContentValues call(long systemId, String number, long date, int type, long contactId, String name) {
        ContentValues values = new ContentValues();
        values.put("system_row_id", systemId);
        values.put("number", number);
        values.put("normalized_number", "+86" + number);
        values.put("date", date);
        values.put("duration", 0);
        values.put("type", type);
        values.put("contact_id", contactId);
        values.put("contact_name", name);
        return values;
    }

    @Before
    public void fillCallLog() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the call-log database outlives a test, as it outlives an activity
        resolver.delete(CalllogProvider.contentUri, null, null);
        resolver.bulkInsert(CalllogProvider.contentUri, new ContentValues[] {
                call(1, "13912345678", 1000, Calls.MISSED_TYPE, 0, ""),
                call(2, "13912345678", 2000, Calls.INCOMING_TYPE, 0, ""),
                call(3, "13912345678", 3000, Calls.MISSED_TYPE, 0, ""),
                call(4, "13912345678", 4000, Calls.MISSED_TYPE, 0, ""),
                call(5, "13600000001", 5000, Calls.OUTGOING_TYPE, 42, "Wang Li"),
                call(6, "13600000002", 6000, Calls.INCOMING_TYPE, 42, "Wang Li"),
        });
    }

    @Test
    public void callListMergesCallsOfOneContactAndOfOneStrangerNumber() {
        Cursor c = resolver.query(CalllogProvider.buildFilterUri(0, -1), null, null, null, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(42, c.getLong(c.getColumnIndex("contact_id")));
        assertEquals("13600000002", c.getString(c.getColumnIndex("number")));
        assertEquals(2, c.getInt(c.getColumnIndex("merged_count")));
        c.moveToNext();
        assertEquals("13912345678", c.getString(c.getColumnIndex("number")));
        assertEquals(4, c.getInt(c.getColumnIndex("merged_count")));
        assertEquals(1000, c.getLong(c.getColumnIndex("oldest_date")));
        // the missed calls since the last answered one
        assertEquals(2, c.getInt(c.getColumnIndex("missed_comp")));
        c.close();
    }

    @Test
    public void missedFilterShowsEachGroupsNewestMissedCall() {
        Cursor c = resolver.query(CalllogProvider.buildFilterUri(0, Calls.MISSED_TYPE), null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(4000, c.getLong(c.getColumnIndex("date")));
        c.close();
    }

    @Test
    public void typedDigitsFindTheCallsWhoseNumberHoldsThem() {
        Cursor c = resolver.query(CalllogProvider.buildKeywordUri("0000", false), null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
        c = resolver.query(CalllogProvider.buildKeywordUri("9123'", false), null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test(expected = NotImplementedException.class)
    public void cannedQueriesRefuseACustomSelection() {
        resolver.query(CalllogProvider.buildFilterUri(0, -1), null, "type=?", new String[] {"3"}, null);
    }

    @Test
    public void deletingCallsRemovesThemFromTheDialersLog() {
        assertEquals(4, resolver.delete(CalllogProvider.contentUri, "normalized_number=?", new String[] {"+8613912345678"}));
        Cursor c = resolver.query(CalllogProvider.contentUri, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
    }
}
