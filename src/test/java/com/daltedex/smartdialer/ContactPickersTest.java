package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ContactInsertPicker;
import com.daltedex.smartdialer.assist.SmsPicker;
import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tools.BlackList;
import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The pickers that the dial pad, the black list and the private contacts open: each lists what can
 * be picked, and the picked items reach the screen that asked for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickersTest {

    /** The app that the program's singletons were made with; a test that starts from its own app gives it back. */
    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    @Test
    public void insertPickerAddsTheDialedNumberToAPickedContact() throws InterruptedException {
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // the app of this test, which starts the picker
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhonePad pad = DialerSlideScreenTest.find(activity.getWindow().getDecorView(), PhonePad.class);
        DialerSlideScreenTest.tap(pad, 1, 1);
        DialerSlideScreenTest.tap(pad, 1, 1);
        DialerSlideScreenTest.tap(pad, 1, 1);
        // no contact matches 555: the list offers SMS, a new contact and adding to a contact
        assertTrue(DialerSlideScreenTest.eventually(() -> activity.findViewById(R.id.dialer_empty_list) != null));
        ListView actions = (ListView) activity.findViewById(R.id.dialer_empty_list);
        assertEquals(3, actions.getCount());
        actions.performItemClick(null, 2, 2);
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();

        ActivityController<ContactInsertPicker> screen = Robolectric.buildActivity(ContactInsertPicker.class, open).setup();
        ContactInsertPicker picker = screen.get();
        ListView list = (ListView) picker.findViewById(R.id.picker_list);
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getCount() == 4 && list.getChildCount() > 2));
        assertEquals("7-Eleven", ((TextView) list.getChildAt(0).findViewById(R.id.main)).getText().toString());
        ((EditText) picker.findViewById(R.id.searchbox)).setText("wang");
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getChildCount() == 1));
        assertEquals("Wang Fang", ((TextView) list.getChildAt(0).findViewById(R.id.main)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(TEditPerson.class.getName(), edit.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2), edit.getData());
        assertEquals("{\"phone\":\"555\"}", edit.getStringExtra("add_info"));
        // the search and input states go back off, as they were
        ((EditText) picker.findViewById(R.id.searchbox)).setText("");
        screen.pause().stop().destroy();
    }

    /** The SIM card's contacts: one, Zhao Lei. */
    public static class SimCard extends Inbox {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"name", "number"});
            cursor.addRow(new Object[] {"Zhao Lei", "13500135000"});
            return cursor;
        }
    }

    @Test
    public void contactPickerListsTheSimCardsContactsToo() throws InterruptedException {
        Robolectric.setupContentProvider(SimCard.class, "icc");
        DialerSlideScreenTest.loadContacts();
        assertTrue(DialerSlideScreenTest.eventually(() -> {
            DialerSlideScreenTest.idleSnapshotThread();
            return !ContactSnapshot.getInstance().getSimContactIds(1).isEmpty();
        }));
        // as the private contacts' "add from phone" opens it
        Intent pick = new Intent(TPicker.ACTION_PICK).setType(TPicker.PICK_TYPE_CONTACT_MULTIPLE)
                .putExtra("extra_should_finish_when_in_background", true);
        ActivityController<TPicker> screen = Robolectric.buildActivity(TPicker.class, pick).setup();
        ListView rows = (ListView) screen.get().findViewById(R.id.picker_list);
        assertTrue(DialerSlideScreenTest.eventually(() -> rows.getCount() == 5));
        boolean listed = false;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            listed |= "Zhao Lei".equals(((TextView) row.findViewById(R.id.main)).getText().toString());
        }
        assertTrue(listed);
        screen.pause().stop().destroy();
    }

    /** The phone's SMS inbox: two messages from strangers, one from a contact (Li Lei). */
    public static class Inbox extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {3L, "10690000", "Your code is 1234", 3000L, 3L, null});
            cursor.addRow(new Object[] {2L, "13800138000", "Dinner?", 2000L, 2L, null});
            cursor.addRow(new Object[] {1L, "95555", "Win a prize", 1000L, 1L, null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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
    public void smsPickerReturnsTheTickedSenders() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(Inbox.class, "sms");
        BlackList black = Robolectric.buildActivity(BlackList.class, new Intent().setType("type_black")).setup().get();
        SmsPicker picker = Robolectric.buildActivity(SmsPicker.class, new Intent(black, SmsPicker.class)).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        // the strangers' messages, newest first; not the contact's
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getChildCount() == 2));
        assertEquals("Your code is 1234", ((TextView) list.getChildAt(0).findViewById(R.id.body)).getText().toString());
        assertEquals("Win a prize", ((TextView) list.getChildAt(1).findViewById(R.id.body)).getText().toString());

        list.getChildAt(0).findViewById(R.id.check).performClick();
        list.getChildAt(1).findViewById(R.id.check).performClick();
        picker.findViewById(R.id.funcbar_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("10690000", "95555"), shadowOf(picker).getResultIntent().getStringArrayListExtra("numbers"));
        assertTrue(picker.isFinishing());
    }
}
