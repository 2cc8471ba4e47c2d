/*
 * Wraps the system NotificationManager in one shared instance that posts and cancels download
 * notifications and tracks which ids it has shown. Each DownloadNotification takes a unique id
 * from a static counter when it is built. That id serves as both the notification id and the
 * PendingIntent request code, so the intents of different notifications stay distinct. Action
 * intents go to DownloadReceiver with type, status and optionally an app id. init must run before
 * any notification builds a PendingIntent, because that reads the shared instance's context.
 */
package com.daltedex.smartdialer.net.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daltedex.common.R;

import java.util.HashSet;

public class DownloadNotificationManager
{
	private static final String TAG = "DownloadNotification";
	
	/**
	 * Starts at 0 and advances once per DownloadNotification created.
	 */
	private static int sId = 0;
	private static int generateId()
	{
		return sId++;
	}
	
	private static DownloadNotificationManager sInst;
	
	static void init(Context context)
	{
		sInst = new DownloadNotificationManager(context);
	}
	
	public static DownloadNotificationManager getInst()
	{
		return sInst;
	}
	
	/**
	 * Cancels every tracked notification before dropping the instance; DownloadManager.destroy
	 * calls this.
	 */
	static void destory()
	{
		sInst.removeAllNotification();
		sInst = null;
	}
	
	private Context mContext;
	private NotificationManager mNotificationManager;
	private HashSet<Integer> mIds;
	
	public DownloadNotificationManager(Context context)
	{
		mContext = context;
		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mIds = new HashSet<Integer>();
	}
	
	/**
	 * Refreshes the wrapper's title before posting; posting an id already shown updates that
	 * notification in place.
	 */
	public void notify(DownloadNotification notificationWrapper)
	{
		if (null == notificationWrapper)
		{
			return;
		}
		
		notificationWrapper.updateTitle();
		mNotificationManager.notify(notificationWrapper.id, notificationWrapper .notification);
		mIds.add(notificationWrapper.id);
	}
	
	public void cancel(DownloadNotification notificationWrapper)
	{
		if (null == notificationWrapper)
		{
			return;
		}
		
		mNotificationManager.cancel(notificationWrapper.id);
		mIds.remove(notificationWrapper.id);
	}
	
	public void removeAllNotification()
	{
		for (Integer id : mIds)
		{
			mNotificationManager.cancel(id);
		}
	}
	
	/**
	 * The base updateTitle, run and cancel do nothing.
	 */
	public static class DownloadNotification
	{
		public static final int ACTION_RUN = 0;
		public static final int ACTION_CANCEL = 1;

		/**
		 * Indexed by ACTION_RUN and ACTION_CANCEL to choose the broadcast action.
		 */
		public static final String[] ACTION_NOTIFICATION = { "com.daltedex.smartdialer.action.download_notification.run",
				"com.daltedex.smartdialer.action.download_notification.cancel" };

		private static final String TYPE = "TYPE";
		private static final String STATUS = "STATUS";
		private static final String APPID = "APPID";

		public final int id = generateId();
		public final Notification notification = new Notification();

		public RemoteViews mRemoteView;

		public DownloadNotification()
		{
			notification.icon = R.drawable.shortcut_icon;
		}
		
		public void updateTitle()
		{
			
		}
		
		public void run()
		{
			
		}
		
		public void cancel()
		{
			
		}
		
		protected PendingIntent getPendingIntent(int type, int action, int status)
		{
			Intent intent = new Intent(DownloadNotificationManager.sInst.mContext, DownloadReceiver.class);
			intent.setAction(ACTION_NOTIFICATION[action]);
			intent.putExtra(TYPE, type);
			intent.putExtra(STATUS, status);
			
			// Uses this notification's id as request code; FLAG_UPDATE_CURRENT replaces the extras
			// of an earlier matching intent for the same id.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(DownloadNotificationManager.sInst.mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			return pendingIntent;
		}
		
		protected PendingIntent getPendingIntent(int type, int action, int status, String appid)
		{
			Intent intent = new Intent(DownloadNotificationManager.sInst.mContext, DownloadReceiver.class);
			intent.setAction(ACTION_NOTIFICATION[action]);
			intent.putExtra(TYPE, type);
			intent.putExtra(STATUS, status);
			intent.putExtra(APPID, appid);
			
			PendingIntent pendingIntent = PendingIntent.getBroadcast(DownloadNotificationManager.sInst.mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			return pendingIntent;
		}
	}
}
