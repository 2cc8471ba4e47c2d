package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.todos.TodoActivity;
import com.daltedex.smartdialer.todos.TodoItem;
import com.daltedex.smartdialer.todos.TodoItemsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A contact with two numbers: a todo's message button for the contact lists both numbers, one row
 * each with a divider between them, and the row picked gets the message.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactNumbersTest {

    /** The phone's contacts, where Li Lei also has the office number 0755 86001234. */
    public static class TwoNumbers extends DialerSlideScreenTest.Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            if (uri.getPathSegments().get(0).equals("data") && !uri.getLastPathSegment().equals("photo")
                    && (!"contact_id=?".equals(selection) || "1".equals(args[0]))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    values[i] = column.equals("_id") ? 12L : column.equals("contact_id") ? 1L
                            : column.startsWith("display_name") ? "Li Lei" : column.equals("data1") ? "075586001234"
                            : column.equals("mimetype") ? "vnd.android.cursor.item/phone_v2"
                            : column.equals("data2") || column.equals("has_phone_number") ? 1 : 0;
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    @Test
    public void messageToAContactListsItsNumbersAndTheRowPickedGetsIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, which starts the message
        DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(TwoNumbers.class, "com.android.contacts");
        ContactSnapshot.getInstance().scheduleReloadTasks();
        assertTrue(DialerSlideScreenTest.eventually(() -> ContactSnapshot.getInstance().getContactByName("Li Lei").mNumbers.size() == 2));
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ComposeMessage");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);

        TodoItem todo = TodoItem.getEditItem(1, "", "Wish Li Lei a good trip", null);
        TodoItemsManager.addItem(todo, true);
        TodoActivity screen = Robolectric.buildActivity(TodoActivity.class).setup().get();
        ListView todos = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < todos.getAdapter().getCount(); i++) {
            if (todos.getAdapter().getItem(i) == todo) {
                todos.getAdapter().getView(i, null, todos).findViewById(R.id.sms).performClick();
            }
        }
        TodoItemsManager.deleteItem(todo);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog numbers = ShadowDialog.getLatestDialog();
        assertTrue(numbers.isShowing());
        LinearLayout rows = (LinearLayout) numbers.findViewById(R.id.mobile_list);
        assertEquals("two numbers and the divider between them", 3, rows.getChildCount());
        assertEquals("138-0013-8000", ((TextView) rows.getChildAt(0).findViewById(R.id.main)).getText().toString());
        assertEquals(1, rows.getChildAt(1).getHeight());
        View office = rows.getChildAt(2);
        assertEquals("0755 86001234", ((TextView) office.findViewById(R.id.main)).getText().toString());
        assertTrue(office.getHeight() > 0 && office.findViewById(R.id.message).getHeight() > 0);

        office.performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:075586001234", message.getDataString());
        shadowOf(app.getPackageManager()).removeActivity(sms);
        // the phone's contacts again as the other tests know them
        Robolectric.setupContentProvider(DialerSlideScreenTest.Contacts.class, "com.android.contacts");
        ContactSnapshot.getInstance().scheduleReloadTasks();
        assertTrue(DialerSlideScreenTest.eventually(() -> ContactSnapshot.getInstance().getContactByName("Li Lei").mNumbers.size() == 1));
    }
}
