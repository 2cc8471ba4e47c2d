package com.daltedex.smartdialer.todos;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TodoNotiManager {
	public static final String TODO_NOTI = "todo_entry_notification";

	/**
	 * Two separate notification ids, so cancelling one leaves the other showing.
	 */
	private static final int NOTI_FEEDBACK_ALARM = 10;
	private static final int TODO_NOTI_ALARM = 135;

	/**
	 * Running total of reminders built since the last reminder cancel; shown as the notification
	 * number and in the ticker.
	 */
	private static int sAlarmCount;
	private static ArrayList<Integer> sAlarmTypeArray = new ArrayList<Integer>();
	/**
	 * Create times of type 0 items that raised an alarm; emptied only by clearTodoSetAlarmArray,
	 * not by cancelTodoAlarm.
	 */
	private static ArrayList<Long> sAlarmEditTodoArray = new ArrayList<Long>();
	/**
	 * Per-type counter. Only getNotification adds a key, for type 2, so the increase, decrease and
	 * clear methods change nothing until a type 2 reminder has been built.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Integer> sAlarmCountByType = new HashMap<Integer, Integer>();
	
	public static void cancelTodoAlarm(boolean cancelReminder) {
		NotificationManager nm = (NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// With false only the feedback notification is removed and counters stay. With true the
		// reminder notification goes and the count, type list and preference flag reset. Both
		// paths notify observers.
		if (!cancelReminder) {
			nm.cancel(NOTI_FEEDBACK_ALARM);
		} else {
			nm.cancel(TODO_NOTI_ALARM);
			sAlarmCount = 0;
			sAlarmTypeArray.clear();
			PrefUtil.setKey("pref_todo_alarm_show_point", false);
		}
		AppContext2.getInstance().notifyObservers(new CommandResult(1535));
	}
	
	public static void clearTodoSetAlarmArray() {
		sAlarmEditTodoArray.clear();
	}

	public static void notifyTodoAlarm(TodoItem item) {
		if (item != null) {
			NotificationManager nm = (NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

			// Reusing one id replaces any earlier reminder, so several alarms show as a single
			// entry whose number grows.
			nm.notify(TODO_NOTI_ALARM, getNotification(item));
			sAlarmTypeArray.add(item.mType);
			if(item.mType == 0) {
				sAlarmEditTodoArray.add(item.mCreateTime);
			}
			PrefUtil.setKey("pref_todo_alarm_show_point", true);
			// Observers are notified through a handler post, so they run on that handler's thread
			// whatever thread called this.
			AppContext2.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() 
				{
					AppContext2.getInstance().notifyObservers(new CommandResult(1535));					
				}
			});
			
		}
	}
	
	/**
	 * Has no lower bound; repeated decreases can go below zero.
	 */
	public static void decreaseAlarmCount(int type) {
		if(sAlarmCountByType.containsKey(type)) {
			int count = sAlarmCountByType.get(type);
			sAlarmCountByType.put(type, --count);
		}
	}
	
	public static void increaseAlarmCount(int type) {
		if(sAlarmCountByType.containsKey(type)) {
			int count = sAlarmCountByType.get(type);
			sAlarmCountByType.put(type, ++count);
		}
	}
	
	public static void clearAlarmCount(int type) {
		if(sAlarmCountByType.containsKey(type)) {
			sAlarmCountByType.put(type, 0);
		}
	}

	private static Notification getNotification(TodoItem item) {
		Notification noti;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext2.getContext());
		// Pre-increments, so the first reminder after a reset shows 1 and each later one the next
		// number.
		builder.setSmallIcon(R.drawable.todo_notification_icon_list, ++sAlarmCount);
		
		int photoSize = AppContext2.getContext().getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
		
		// Default large icon is the item's resource scaled to a photoSize square; type 0 may
		// replace it with the contact's photo.
		builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(AppContext2.getContext().getResources(), item.getNotiIconRes()),
				photoSize, photoSize, false));

		switch(item.mType){
			case 0:
				builder.setContentTitle(item.mContent);
				builder.setContentText("");
				
				if(item.mContactId!=0) {
					Bitmap photo = PhotoManager.getInstance().getContactBitmap(item.mContactId, false);
					if(photo != null) {
						builder.setLargeIcon(Bitmap.createScaledBitmap(photo,
								photoSize, photoSize, false));
					}
				}
				break;
				
			case 3:
			case 5:
			case 11:
				builder.setContentTitle(item.mTitle);
				builder.setContentText(item.mContent);
				break;

			case 7:
				builder.setContentTitle(item.getTitleSpaned());
				builder.setContentText(item.mContent);
				break;

			// Content is read as "title,text", e.g. "Meeting,Room 2" gives title "Meeting" and
			// text "Room 2".
			case 4:
				String[] infos = item.mContent.split(",");
				builder.setContentTitle(infos[0]);
				builder.setContentText(infos[1]);
				break;
				
			// Counts type 2 reminders; from the second on the count is appended, e.g. title
			// "Dinner" on the third becomes "Dinner(3)".
			case 2:
				if (!sAlarmCountByType.containsKey(2)) {
					sAlarmCountByType.put(2, 1);
				} else {
					int count = sAlarmCountByType.get(2);
					sAlarmCountByType.put(2, ++count);
				}
				int alarmFeedbackCount = sAlarmCountByType.get(2);
				String calendarTitle = item.mTitle;
				if(alarmFeedbackCount > 1) calendarTitle += "(" + alarmFeedbackCount + ")";
				builder.setContentTitle(calendarTitle);
				builder.setContentText(item.mContent);
				break;
				
			default:
				break;
		}
	
		builder.setNumber(sAlarmCount);
		builder.setTicker(String.format(AppContext2.getContext().getString(R.string.todo_alarm_ticker), sAlarmCount));
		
		// Request code 0 with FLAG_UPDATE_CURRENT, so each new notification reuses one
		// PendingIntent and updates its extras.
		PendingIntent pi = PendingIntent.getActivity(AppContext2.getContext(), 0, getDefaultIntent(item), PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setContentIntent(pi);
		
		noti = builder.build();
		return noti;
	}
	
	public static Intent getDefaultIntent(TodoItem itemClicked) {
		Intent intent = new Intent();
		intent.setClass(AppContext2.getContext(), TodoActivity.class);
		intent.putExtra("from", TODO_NOTI);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	public static Intent getAlarmIntent(TodoItem item){
		Intent i = new Intent(AppContext2.getContext(), TodoAlarmReceiver.class);
    	i.setData(Uri.parse("todo:"+item.mCreateTime));
        i.putExtra("content", item.mContent);
        i.putExtra("create_time", item.mCreateTime);
    	return i;
	}
	
}
