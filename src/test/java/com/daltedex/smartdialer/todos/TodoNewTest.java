package com.daltedex.smartdialer.todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Writing a todo: the text typed is saved as a new todo; with the alarm switched on it is filed
 * under the alarm's day and its alarm is set.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoNewTest {

    @Test
    public void typedTodoIsSavedWithItsAlarm() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TodoNewActivity screen = Robolectric.buildActivity(TodoNewActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.input)).setText("Call the plumber");
        screen.findViewById(R.id.set_alarm_area).performClick(); // the alarm on, at the next whole hour
        screen.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        TodoItem saved = null;
        for (TodoItem item : TodoItemsManager.getTodosByType(TodoItem.TYPE_EDIT)) {
            saved = "Call the plumber".equals(item.mContent) ? item : saved;
        }
        assertTrue(saved.mAlarmTime > System.currentTimeMillis());
        assertEquals(TodoUtils.formatDate("yyyy-MM-dd", saved.mAlarmTime), saved.getSectionDate());
        boolean scheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) AppContext2.getContext()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            scheduled |= alarm.getTriggerAtMs() == saved.mAlarmTime;
        }
        assertTrue(scheduled);
    }
}
