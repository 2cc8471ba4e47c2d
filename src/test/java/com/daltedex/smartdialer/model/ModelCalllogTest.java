package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.daltedex.smartdialer.model.provider.CalllogProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The call-log screen's model: its list read and its missed calls cleared off the screen's thread,
 * each answer handed back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelCalllogTest {

    private static class Screen implements ModelCalllog.CalllogOperationListener {
        Cursor list;
        boolean deleted;

        @Override
        public void onQueryComplete(Cursor cursor) {
            list = cursor;
        }

        @Override
        public void onDeleteComplete() {
            deleted = true;
        }

        @Override
        public void onInsertComplete(long rowid) {
        }
    }

    private static ContentValues call(long systemId, String number, int type, long contactId) {
        ContentValues values = new ContentValues();
        values.put("system_row_id", systemId);
        values.put("number", number);
        values.put("normalized_number", "+86" + number);
        values.put("date", systemId * 1000);
        values.put("type", type);
        values.put("contact_id", contactId);
        return values;
    }

    @Test
    public void clearingMissedCallsLeavesTheOtherCallsInTheList() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(CalllogProvider.contentUri, null, null);
        resolver.bulkInsert(CalllogProvider.contentUri, new ContentValues[] {
                call(101, "13911110101", Calls.MISSED_TYPE, 0),
                call(102, "13911110102", Calls.MISSED_TYPE, 0),
                call(103, "13911110103", Calls.OUTGOING_TYPE, 51),
        });

        ModelCalllog calls = AppContext2.getInstance().getCalllogModel();
        Screen screen = new Screen();
        calls.deleteByCallType(Calls.MISSED_TYPE, screen);
        calls.queryCalllogs(-1, screen);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("ModelCalllogExecutor")) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.deleted);
        assertEquals(1, screen.list.getCount());
        screen.list.moveToFirst();
        assertEquals(51, screen.list.getLong(screen.list.getColumnIndex("contact_id")));
        screen.list.close();
    }
}
