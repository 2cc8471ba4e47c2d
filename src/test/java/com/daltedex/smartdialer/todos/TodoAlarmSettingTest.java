package com.daltedex.smartdialer.todos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The todo list's title bar opens the alarm switch: switched off, a todo's alarm that comes due rings nothing; on, it rings. */
@RunWith(RobolectricTestRunner.class)
public class TodoAlarmSettingTest {

    @Test
    public void listOpensTheAlarmSwitchWhoseOffKeepsADueTodoFromRinging() {
        Context app = AppContext2.getContext(); // the context the app schedules and notifies through
        boolean wasOn = PrefUtil.getKeyBoolean("pref_todo_alarm_on", true);
        boolean point = PrefUtil.getKeyBoolean("pref_todo_alarm_show_point", false);
        TodoItem item = TodoItem.getEditItem(0, "", "Feed the cat", null);
        item.mCreateTime = System.nanoTime();
        TodoItemsManager.addItem(item, true);
        try {
            TodoActivity list = Robolectric.buildActivity(TodoActivity.class).setup().get();
            TextView entry = list.findViewById(R.id.funcbar_right);
            assertTrue(entry.isShown());
            assertEquals(list.getString(R.string.todo_alarm_setting), entry.getText().toString());
            entry.performClick();
            TodoAlarmSetting setting = Robolectric.buildActivity(TodoAlarmSetting.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            TSwitch alarms = setting.findViewById(R.id.todo_alarm_switch);
            assertTrue(alarms.isShown() && alarms.isChecked());

            alarms.performClick();
            assertFalse(alarms.isChecked());
            assertEquals("off: nothing rings", 0, ringDue(app, item));
            alarms.performClick();
            assertEquals("on: the todo rings", 1, ringDue(app, item));
        } finally {
            TodoItemsManager.deleteItem(item);
            PrefUtil.setKey("pref_todo_alarm_on", wasOn);
            PrefUtil.setKey("pref_todo_alarm_show_point", point);
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    /** Sets the todo's alarm an hour ahead, as the list's picker does, and lets it come due; the notifications then shown. */
    private static int ringDue(Context app, TodoItem item) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        long at = System.currentTimeMillis() + 3600000L;
        item.mAlarmTime = at;
        TodoItemsManager.registerAlarm(item, at);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == at) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getAllNotifications().size();
    }
}
