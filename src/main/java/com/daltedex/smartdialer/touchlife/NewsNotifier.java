/*
 * Posts news notifications through one shared instance. Each notification uses the tag "news" and
 * an id, so a later one with the same id replaces the earlier. A click goes as a broadcast to
 * NotificationClickReceiver, with the intended intent carried in the "realIntent" extra.
 */
package com.daltedex.smartdialer.touchlife;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class NewsNotifier {

	private static NewsNotifier instance;

	public static NewsNotifier getInstance()
	{
		// Creation happens under the class lock, so concurrent first callers get the same
		// instance.
		synchronized (NewsNotifier.class)
		{
			if (instance == null)
			{
				instance = new NewsNotifier();
			}
		}

		return instance;
	}

	public void showNotification(Context context, String title, String subTitle, Intent intent)
	{
		// Every call without an id uses 701, so each such notification replaces the previous one.
		showNotification(context, title, subTitle, intent, 701);
	}

public void showNotification(Context context, String title, String subTitle, Intent intent, int notifyId)
{
	NotificationCompat.Builder mBuilder  =
			new NotificationCompat.Builder(context);
	mBuilder.setSmallIcon(R.drawable.icon_daltedex_news, 1);
	int mDatePhotoSize = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
	mBuilder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_daltedex_news), mDatePhotoSize, mDatePhotoSize, false));
	mBuilder.setContentTitle(title);
	mBuilder.setContentText(subTitle);
	mBuilder.setAutoCancel(true);
	mBuilder.setDefaults(Notification.DEFAULT_SOUND);
	Intent realIntent = new Intent(context, NotificationClickReceiver.class);
	realIntent.putExtra("realIntent", intent);
	realIntent.setAction("com.daltedex.smartdialer.yellowpage.action.CLICK_NOTI");
	// The flag is added before the PendingIntent is created on the next line.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	// Using notifyId as request code with FLAG_UPDATE_CURRENT makes a repeat with the same id
	// reuse the PendingIntent and replace its extras.
	mBuilder.setContentIntent(PendingIntent.getBroadcast(context, notifyId, realIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	Notification notification = mBuilder.build();
	NotificationManager mNotificationManager =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	try
	{
		mNotificationManager.notify("news", notifyId, notification);
	}
	catch (RuntimeException e)
	{
		// A RuntimeException from notify is logged instead of crashing the caller.
		DebugLog.logException(e);
	}
}
}
