/*
 * Concrete downloader with no updating or install notification; it shows one shared notification
 * each for finished and failed downloads, whose text gives the count and display names of the ids
 * in that status. Running or cancelling either notification releases that whole status through
 * releaseStatus.
 */
package com.daltedex.smartdialer.net.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.daltedex.smartdialer.net.android.DownloadNotificationManager.DownloadNotification;
import com.daltedex.common.R;

import java.io.File;

public class NonApkDownloader extends MultiPackDownloader
{
	public static final int TYPE_SKIN = 1;
	public static final int TYPE_APK = 2;
	
	public NonApkDownloader(Context context, boolean needShowNotification)
	{
		super(context, needShowNotification);
	}

	@Override
	protected int getDownloaderType()
	{
		// This type is what DownloadManager is told to release and what the pending intents below
		// carry.
		return TYPE_APK;
	}

	@Override
	protected DownloadNotification getUpdatingNotification()
	{
		// No updating notification is ever created, so onStart leaves the updating slot null.
		return null;
	}

	@Override
	protected DownloadNotification getFinishedNotification()
	{
		return new FinishNotification();
	}

	@Override
	protected DownloadNotification getFailedNotification()
	{
		return new FailedNotification();
	}

	@Override
	protected DownloadNotification getInstallNotification(int id, String key, int count)
	{
		// Null keeps callback-less downloads out of mInstallNotifications, since onFinished stores
		// only non-null ones.
		return null;
	}
	
	@Override
	protected File getDownloadDirectory(String key)
	{
		return super.getDownloadDirectory(key);
	}

	public class FinishNotification extends DownloadNotification
	{
		public PendingIntent mPending;
		
		public FinishNotification()
		{
			// Both intents carry the downloader type and STATUS_FINISHED; 0 and 1 tell the content
			// intent from the delete intent.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			mPending = getPendingIntent(getDownloaderType(), 0, STATUS_FINISHED);
			notification.deleteIntent = getPendingIntent(getDownloaderType(), 1, STATUS_FINISHED);
		}
		
		@Override
		public void updateTitle()
		{
			// Built from the live status set, so count and names cover every finished id not yet
			// released.
			String title = mContext.getString(R.string.notification_download_finish_title, getCount(STATUS_FINISHED));
			String content = getFilenames(STATUS_FINISHED);
			notification.tickerText = title;
			notification.setLatestEventInfo(mContext, title, content, mPending);
		}
		
		@Override
		public void run()
		{
			// Both paths clear all finished ids and their table entries, so the next finish starts
			// a fresh list.
			releaseStatus(STATUS_FINISHED);
		}

		@Override
		public void cancel()
		{
			releaseStatus(STATUS_FINISHED);
		}
		
	}

	public class FailedNotification extends DownloadNotification
	{
		public PendingIntent mPending;
		public FailedNotification()
		{
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The sound stays only while defaults keeps this value; MultiPackDownloader.onFailed
			// zeroes it when the notification is reused.
			notification.defaults = Notification.DEFAULT_SOUND;
			mPending = getPendingIntent(getDownloaderType(), 0, STATUS_FAILED);
			notification.deleteIntent = getPendingIntent(getDownloaderType(), 1, STATUS_FAILED);
		}
		
		@Override
		public void updateTitle()
		{
			String title = mContext.getString(R.string.notification_download_failed_title, getCount(STATUS_FAILED));
			String content = getFilenames(STATUS_FAILED);
			notification.tickerText = title;
			notification.setLatestEventInfo(mContext, title, content, mPending);
		}

		@Override
		public void run()
		{
			releaseStatus(STATUS_FAILED);
		}

		@Override
		public void cancel()
		{
			releaseStatus(STATUS_FAILED);
		}
		
	}
	
}
