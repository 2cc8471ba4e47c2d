package com.daltedex.smartdialer.todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.daltedex.smartdialer.DialerSlideScreenTest.eventually;
import static com.daltedex.smartdialer.DialerSlideScreenTest.loadContacts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The todo's @ button opens the picker on the call log, which lists the calls; a contact picked
 * from its contacts tab is handed back to the todo.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoPickerTest {

    @Test
    public void pickerListsTheCallsAndHandsBackAPickedContact() throws InterruptedException {
        loadContacts();
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL(
                "insert into calls values (1, 0, '13900139000', " + System.currentTimeMillis() + ", 30, 2, '', '', 0)");
        AppContext2.getInstance().updateCalllogWatch(); // as the start does; the call is copied into the app's call log
        assertTrue(eventually(() -> {
            Cursor copied = RuntimeEnvironment.getApplication().getContentResolver().query(CalllogProvider.contentUri, null, null, null, null);
            boolean any = copied.getCount() > 0;
            copied.close();
            return any;
        }));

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
        long picked = shadowOf(picker).getResultIntent().getLongExtra(TodoPicker.CONTACT_ID, 0);
        assertTrue(ContactSnapshot.getInstance().getContactById(picked) != null);
        pickerScreen.destroy(); // the picker model stops picking, as when the screen closes
        todoScreen.destroy();
    }
}
