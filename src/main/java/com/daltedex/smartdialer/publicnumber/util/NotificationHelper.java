/*
 * Static helpers for public-number messages: mapping wire strings to integer codes, formatting
 * times relative to today, posting and cancelling a system notification, and caching downloaded
 * images. Notifications use the caller's from string as tag with a fixed id, so a new one for the
 * same tag replaces the old and cancelNotification removes it. Each posted notification takes a
 * fresh PendingIntent request code from a counter kept in preferences.
 */
package com.daltedex.smartdialer.publicnumber.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoDetailActivity;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationHelper {

	/**
	 * Falls back to the bundled cloud drawable when the file cannot be decoded or reading throws,
	 * instead of returning null.
	 */
	public static Drawable loadDrawableFromPath(String path) {

		Drawable drawable = null;
		try {
			drawable = BitmapDrawable.createFromPath(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (drawable == null) {
			drawable = AppContext2.getContext().getResources().getDrawable(R.drawable.cloud);
		}
		return drawable;
	}

	/**
	 * Maps template, adver, event and advertisment to 1 through 4 and anything else to 0; a null
	 * type throws NullPointerException at the first comparison.
	 */
	public static int toMessageType(String type) {

		if (type.equals("template"))
			return 1;
		else if (type.equals("adver"))
			return 2;
		else if (type.equals("event"))
			return 3;
		else if ("advertisment".equals(type))
			return 4;
		else
			return 0;
	}

	/**
	 * The literal string "null" gives 1; num gives 3 and noti gives 4, against the order of the
	 * checks; unknown strings give 0.
	 */
	public static int toBadgeType(String type) {
		if (type.equals("null"))
			return 1;
		else if (type.equals("dot"))
			return 2;
		else if (type.equals("noti"))
			return 4;
		else if (type.equals("num"))
			return 3;
		else if (type.equals("num-noti"))
			return 5;
		else
			return 0;
	}

	public static int isUpdate(String event) {
		if (event.equals("update"))
			return 1;
		return 0;
	}

	public static int toStatusCode(String status) {
		if (status.equals("available")) {
			return 1;
		} else if (status.equals("unavailable")) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Compares only month and day: a time whose MM-dd equals today's shows as HH:mm, one matching
	 * yesterday shows the localized yesterday string, and any other shows as MM-dd, e.g. 03-14.
	 */
	public static String formatDate(long time) {
		SimpleDateFormat scheduleDay = new SimpleDateFormat("MM-dd", Locale.US);
		String notiDay = scheduleDay.format(new Date(time));
		String todayDay = scheduleDay.format(new Date(System.currentTimeMillis()));
		if (notiDay.equals(todayDay)) {
			SimpleDateFormat scheduleTime = new SimpleDateFormat("HH:mm", Locale.US);
			notiDay = scheduleTime.format(new Date(time));
		} else {
			Calendar ca = Calendar.getInstance();
			// roll changes the day without touching the year, so on 01-01 it gives 12-31, which
			// matches December 31 of any year because years are not compared.
			ca.roll(Calendar.DAY_OF_YEAR, -1);
			String yesterDay = scheduleDay.format(ca.getTime());
			if (yesterDay.equals(notiDay)) {
				notiDay = AppContext2.getContext().getResources().getString(R.string.yesterday);
			}
		}

		return notiDay;
	}

	/**
	 * Uses the same day tests as formatDate but always adds the clock time: today string plus
	 * HH:mm, yesterday string plus HH:mm, or else MM-dd HH:mm.
	 */
	public static String formatDateTime(long time) {
		SimpleDateFormat scheduleDay = new SimpleDateFormat("MM-dd", Locale.US);
		SimpleDateFormat scheduleTime = new SimpleDateFormat("HH:mm", Locale.US);
		SimpleDateFormat scheduleDayAndTime = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

		String notiDay = scheduleDay.format(new Date(time));
		String todayDay = scheduleDay.format(new Date(System.currentTimeMillis()));
		if (notiDay.equals(todayDay)) {
			return AppContext2.getContext().getResources().getString(R.string.today) + " " + scheduleTime.format(time);
		} else {
			Calendar ca = Calendar.getInstance();
			ca.roll(Calendar.DAY_OF_YEAR, -1);
			String yesterDay = scheduleDay.format(ca.getTime());
			if (yesterDay.equals(notiDay)) {
				return AppContext2.getContext().getResources().getString(R.string.yesterday) + " " + scheduleTime.format(time);
			} else {
				return scheduleDayAndTime.format(time);
			}
		}
	}

	/**
	 * entry is used in both branches, for the detail intent or for the service id, so it must not
	 * be null.
	 */
	public static void showNotification(String from, String title, WebLinkConfig content, String subtitle, PublicNumberEntry entry) {
		Context context = AppContext2.getContext();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.todo_notification_icon_list, 1);
		int size = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
		builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dialer), size, size, false));
		builder.setContentTitle(title);
		builder.setContentText(subtitle);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);

		// A new request code per call keeps this PendingIntent apart from earlier ones, so
		// FLAG_UPDATE_CURRENT does not overwrite intents still held by other notifications.
		int requestCode = nextIntentId();
		PendingIntent pendingIntent;
		if (content == null) {
			pendingIntent = PendingIntent.getActivity(context, requestCode, createDetailIntent(entry), PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent intent = TouchLifeManager.getInstance().buildPageIntent(AppContext2.getContext(), content, entry.getServiceId());
			pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		builder.setContentIntent(pendingIntent);
		Notification notif = builder.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// Posting failures are logged and swallowed so the caller does not crash.
			nm.notify(from, 701, notif);
		} catch (RuntimeException e) {
			DebugLog.logException(e);
		}
	}

	public static void cancelNotification(String from) {
		NotificationManager nm = (NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(from, 701);
	}

	private static Intent createDetailIntent(PublicNumberEntry entry) {
		Intent intent = new Intent(AppContext2.getContext(), FuWuHaoDetailActivity.class);
		intent.putExtra("fuwuhao_intent_from", "From_Notification");
		intent.putExtra("service_id", entry.getServiceId());
		intent.putExtra("menus", entry.getMenuUrl());
		intent.putExtra("status", entry.getPriority());
		intent.putExtra("error_url", entry.getErrorUrl());
		intent.putExtra("name", entry.getTitle());

		// Needed to start an activity from the application context rather than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Returns the stored counter and saves it incremented, so the first call returns 0 and the
	 * next returns 1.
	 */
	private static int nextIntentId() {
		int nid = PrefUtil.getKeyInt("websearch_notification_intent_id", 0);
		PrefUtil.setKey("websearch_notification_intent_id", nid + 1);
		return nid;
	}

	/**
	 * Reuses an existing file of the same name without downloading; otherwise downloads, decodes
	 * and saves. Returns null when saving fails or any step throws, including null bytes from the
	 * download.
	 */
	public static String cacheImage(String link) {
		String result = null;
		try {
			String fileName = fileNameFromUrl(link);
			File file = new File(StorageUtil.getDirectory("/.touchlife_fuwuhao/"), fileName);

			// 先确认缓存文件的文件夹存在
			File parent = file.getParentFile();
			if (!parent.exists())
				parent.mkdir();

			File nomedia = new File(StorageUtil.getDirectory("/.touchlife_fuwuhao/"), "no.nomedia");
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}

			if (file.exists()) {
				result = file.getAbsolutePath();
			} else {
				byte[] bytes = ImageUtil.downloadBytes(link);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (ImageUtil.saveBitmapToFile(bitmap, file)) {
					result = file.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError("devlog", e.getLocalizedMessage());
		}

		return result;

	}

	private static String fileNameFromUrl(String link) {
		int pos = link.lastIndexOf("/");
		String fileName = null;
		if (pos > 0) {
			fileName = link.substring(pos + 1);
		}
		return fileName;
	}
}
