package com.daltedex.smartdialer.todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.ContactSnapshotTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The todo's @ button opens the picker on the call log, which lists the calls; a contact picked
 * from its contacts tab is handed back to the todo.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoPickerTest {

    private static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void pickerListsTheCallsAndHandsBackAPickedContact() throws InterruptedException {
        Robolectric.setupContentProvider(ContactSnapshotTest.AddressBook.class, ContactsContract.AUTHORITY);
        ContactSnapshotTest.AddressBook.add(51, "Zhao Lin", "13800138051");
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL(
                "insert into calls values (1, 0, '13800138051', " + System.currentTimeMillis() + ", 30, 2, '', '', 0)");
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        ContactSnapshot.getInstance().scheduleReloadTasks();
        AppContext2.getInstance().updateCalllogWatch();
        assertTrue(eventually(() -> ContactSnapshot.getInstance().getContactByName("Zhao Lin") != null));

        ActivityController<TodoNewActivity> todoScreen = Robolectric.buildActivity(TodoNewActivity.class).setup();
        TodoNewActivity todo = todoScreen.get();
        todo.findViewById(R.id.at_body).performClick();
        Intent pick = shadowOf(todo).getNextStartedActivityForResult().intent;
        ActivityController<TodoPicker> pickerScreen = Robolectric.buildActivity(TodoPicker.class, pick).setup().visible();
        TodoPicker picker = pickerScreen.get();

        ListView calls = (ListView) picker.findViewById(R.id.todo_picker_list);
        assertTrue("the call is listed", eventually(() -> calls.getAdapter() != null && calls.getAdapter().getCount() > 0));
        View row = calls.getAdapter().getView(0, null, calls);
        assertNotNull(row.findViewById(R.id.info));

        ListView contacts = (ListView) picker.findViewById(R.id.picker_list);
        assertTrue("the contact is listed", eventually(() -> contacts.getAdapter().getCount() > contacts.getHeaderViewsCount()));
        contacts.performItemClick(null, contacts.getHeaderViewsCount(), 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(51L, shadowOf(picker).getResultIntent().getLongExtra(TodoPicker.CONTACT_ID, 0));
        pickerScreen.destroy(); // the picker model stops picking, as when the screen closes
        todoScreen.destroy();
    }
}
