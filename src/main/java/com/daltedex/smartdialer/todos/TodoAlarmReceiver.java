package com.daltedex.smartdialer.todos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class TodoAlarmReceiver extends BroadcastReceiver {
	public static final String TODO_ALARM_ID = "id";
	public static final String TODO_ALARM_CONTENT = "content";
	public static final String TODO_ALARM_CREATE_TIME = "create_time";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			TodoItemsManager.onTimeZoneChanged();
		} else {

			long time = intent.getLongExtra(TODO_ALARM_CREATE_TIME, 0);
			TodoItem item;
			DebugLog.logInfo("todos", "get alarm ======= time:" + time);
			item = TodoItemsManager.getItemByCreateTime(time);

			// Birthdays notify whatever their mAlarmTime is, while other items need a positive
			// alarm time; a missing item or the preference turned off means no notification.
			// Non-birthday alarms are cleared once they fire.
			boolean alarmOn = PrefUtil.getKeyBoolean("pref_todo_alarm_on", true) && item != null
					&& ((item instanceof TodoItemBirthday) || item.mAlarmTime > 0);
			if (alarmOn) {
				if (!(item instanceof TodoItemBirthday)) {
					TodoItemsManager.clearAlarm(time);
				}
				TodoNotiManager.notifyTodoAlarm(item);
			}

		}
	}


}
