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
import com.daltedex.smartdialer.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/**
 * The todo screens: the text typed (in the field under the title bar, above the alarm row) is saved as a new todo, with the alarm switched on filed under
 * the alarm's day and its alarm set, and its date picker keeps a 31st to the month turned to; the list shows each day's header before its todos and follows
 * the todos while it is open; a todo deleted or swiped away there leaves the list and the store; an alarm picked there (day and minute) is set only when it is still to come.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoScreensTest {

    @Test
    public void typedTodoIsSavedWithItsAlarm() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TodoNewActivity screen = Robolectric.buildActivity(TodoNewActivity.class).setup().get();
        for (int id : new int[] {R.id.input, R.id.at_body, R.id.set_alarm_area, R.id.alarm_switch}) {
            android.view.View view = screen.findViewById(id);
            assertTrue("shown: " + screen.getResources().getResourceEntryName(id),
                    view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
        }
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

    @Test
    public void day31TurnedToFebruaryStaysInFebruary() {
        TodoNewActivity screen = Robolectric.buildActivity(TodoNewActivity.class).setup().get();
        screen.findViewById(R.id.set_alarm_area).performClick();
        screen.findViewById(R.id.date_text_container).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        NumberPicker month = picker.findViewById(R.id.date_month);
        NumberPicker day = picker.findViewById(R.id.date_day);
        while (month.getValue() != Calendar.JANUARY) {
            month.findViewById(R.id.increment).performClick();
        }
        while (day.getValue() != 31) {
            day.findViewById(R.id.decrement).performClick();
        }
        month.findViewById(R.id.increment).performClick();
        assertEquals(Calendar.FEBRUARY, month.getValue());
        assertEquals(day.getMaxValue(), day.getValue()); // the month's last day
        picker.dismiss();
    }

    @Test
    public void listShowsEachDayUnderItsHeaderAndFollowsChanges() {
        TodoItem tomorrow = TodoItem.getEditItem(0, "", "Pick up the parcel", null);
        tomorrow.mCreateTime = System.nanoTime();
        tomorrow.setSectionDate(TodoItemsManager.getTomorrowString());
        TodoItemsManager.addItem(tomorrow, true);
        TodoActivity list = Robolectric.buildActivity(TodoActivity.class).setup().get();
        android.widget.ListView rows = (android.widget.ListView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        int at = position(rows, tomorrow);
        assertTrue(at > 0);
        assertTrue(((TodoItem) rows.getAdapter().getItem(at - 1)).isHeaderItem());
        assertTrue(((TodoItem) rows.getAdapter().getItem(0)).isHeaderItem());

        TodoItem today = TodoItem.getEditItem(0, "", "Water the plants", null);
        today.mCreateTime = System.nanoTime();
        TodoItemsManager.addItem(today, true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("today's todo comes before tomorrow's", position(rows, today) > 0 && position(rows, today) < position(rows, tomorrow));
    }

    @Test
    public void deletedOrSwipedTodoLeavesTheListAndTheStore() {
        TodoItem gone = TodoItem.getEditItem(0, "", "Return the drill", null);
        gone.mCreateTime = System.nanoTime();
        TodoItemsManager.addItem(gone, true);
        TodoItem kept = TodoItem.getEditItem(0, "", "Book the dentist", null);
        kept.mCreateTime = System.nanoTime();
        TodoItemsManager.addItem(kept, true);
        TodoActivity list = Robolectric.buildActivity(TodoActivity.class).setup().get();
        android.widget.ListView rows = (android.widget.ListView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        row(rows, gone).findViewById(R.id.delete).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(-1, position(rows, gone));
        assertTrue(!TodoItemsManager.isItemAlreadIn(gone) && TodoItemsManager.isItemAlreadIn(kept));
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue("the other rows still show", rows.getChildAt(i).getHeight() > 20);
        }

        TodoItemWidget row = row(rows, kept); // a swipe to the right over half the row
        int y = row.getTop() + row.getHeight() / 2, width = row.getWidth();
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] at : new float[][] {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 40},
                {android.view.MotionEvent.ACTION_MOVE, width / 2f}, {android.view.MotionEvent.ACTION_UP, width * 0.6f}}) {
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, (int) at[0], at[1], y, 0));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(-1, position(rows, kept));
        assertTrue(!TodoItemsManager.isItemAlreadIn(kept));
    }

    private static TodoItemWidget row(android.widget.ListView rows, TodoItem item) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TodoItemWidget) rows.getChildAt(i)).mModel == item) {
                return (TodoItemWidget) rows.getChildAt(i);
            }
        }
        return null;
    }

    private static int position(android.widget.ListView rows, TodoItem item) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void alarmPickedFromTheListIsSetOnlyWhenToCome() {
        TodoItem item = TodoItem.getEditItem(0, "", "Pay the rent", null);
        item.mCreateTime = System.nanoTime();
        TodoItemsManager.addItem(item, true);
        TodoActivity list = Robolectric.buildActivity(TodoActivity.class).setup().get();
        list.showAlarmSettingDialog(item);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();

        picker.findViewById(R.id.positiveBtn).performClick(); // this very minute: already past
        assertEquals(0, item.mAlarmTime);
        assertEquals(list.getString(R.string.todo_alarm_expired_date), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        long later = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        item.mAlarmTime = later; // the picker opens at the todo's alarm
        list.showAlarmSettingDialog(item);
        picker.findViewById(R.id.positiveBtn).performClick();
        assertEquals("the picked day and minute", later / 60000 * 60000, item.mAlarmTime);
    }
}
