/*
 * Shows an ongoing notification that the user cannot clear, with the dialed number, a time line
 * and a hang-up control, and keeps it updated. The constructor cancels the notification id saved
 * under "voip_c2c_calling_notification_id", saves its own id there and then posts. A newly created
 * instance therefore removes the previous instance's notification, and the static
 * cancelLastNotification uses the same saved id. The update methods edit the single RemoteViews
 * built by show and post it again under the same id, which replaces the visible notification in
 * place.
 */
package com.daltedex.smartdialer.voip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class CallingNotification {
	private String number;
	private Intent targetIntent;
	private int notificationId;

	private Context context;
	private final NotificationManager notificationManager;
	
	private RemoteViews remoteViews;
	private Notification notification;
	
	public CallingNotification(Context context, String number, Intent targetIntent, int id) {
		this.context = context;
		this.number = number;
		this.targetIntent = targetIntent;
		this.notificationId = id;
		// This must come before the id is saved: if the new id were stored first, this call would
		// cancel the new id and leave the previous notification showing.
		cancelLastNotification();
		PrefUtil.setKey("voip_c2c_calling_notification_id", notificationId);
		// Taken from the application context rather than the constructor's context, as
		// cancelLastNotification also does.
		notificationManager = (NotificationManager)AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		show();
	}

	/**
	 * Builds fresh RemoteViews on each call, so text and button visibility set earlier are lost
	 * and must be set again after show.
	 */
	public void show() {
		remoteViews = new RemoteViews(
				context.getPackageName(),
				R.layout.voip_calling_notification);

		remoteViews.setTextViewText(R.id.voip_calling_notification_number, number);

		// Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent is
		// reused, with its extras replaced by those of targetIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0,
				targetIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
				
		notification = new Notification();
		notification.icon = R.drawable.shortcut_icon;
		// FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all; it
		// stays until it is cancelled through NotificationManager.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.contentIntent = contentIntent;
		notification.contentView = remoteViews;
	
		Intent hangUpIntent = new Intent(context, VoipService.class);
		hangUpIntent.setAction("com.smartdialer.voip.action.hangup");
		PendingIntent hangUpPIntent = PendingIntent.getService(context, 0, hangUpIntent, 0);
		// The hang-up button and the button area both send the same hangup action to VoipService.
		remoteViews.setOnClickPendingIntent(R.id.hangup_calling_notification, hangUpPIntent);
		remoteViews.setOnClickPendingIntent(R.id.notification_btn_area, hangUpPIntent);
		
		notificationManager.notify(notificationId, notification);
	}

	public void updateTime(String time){
		remoteViews.setTextViewText(R.id.voip_calling_notification_time, time);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * This only changes the views and posts nothing, so the change appears with the next
	 * updateTime or updateInCallTime call.
	 */
	public void setButtonVisible(boolean visible) {
		if(visible)
			remoteViews.setViewVisibility(R.id.notification_btn_area, View.VISIBLE);
		else 
			remoteViews.setViewVisibility(R.id.notification_btn_area, View.GONE);
	}

	public void updateInCallTime(String time) {
		// Formats time into the voip_notification_incall string, which is shown in the same text
		// view that updateTime writes.
		String inCallTime = context.getString(R.string.voip_notification_incall, time);
		remoteViews.setTextViewText(R.id.voip_calling_notification_time, inCallTime);
		notificationManager.notify(notificationId, notification);
	}
	
	public void cancel(){
		notificationManager.cancel(notificationId);
	}
	
	public static void cancelLastNotification() {
		// 0 is the default when nothing was saved and is treated as no previous notification.
		int id = PrefUtil.getKeyInt("voip_c2c_calling_notification_id", 0);
		DebugLog.logInfo("notif_dev", "cancelLastNotification: " + id);
		if(id != 0) {
			NotificationManager notificationManager = (NotificationManager)AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager != null) {
				try {
					// A failing cancel is logged and swallowed, so callers, the constructor
					// included, carry on.
					notificationManager.cancel(id);
				} catch(Exception e) {
					DebugLog.logException(e);
				}
			}
		}
	}
}
