/*
 * Routes download requests for skins, yellow-page data, plain files and APKs through one
 * process-wide instance, and keeps small side records about them. Skin, yellow-page and file
 * downloads share one lazily created NonApkDownloader. Web-page APK downloads each build their own
 * AppDownloader, optionally behind a confirm dialog. When the download finishes they report stats,
 * and the id-keyed variant also opens the installer. Two static maps link request ids to
 * SearchRequest records and downloaded package names to their source string. A sidecar ".etag"
 * file beside a download stores "<etag>:<length>". init must run before getInstance, and destroy
 * tears down both this and DownloadNotificationManager.
 */
package com.daltedex.smartdialer.net.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.SearchRequest;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.bonus.BonusManager;
import com.daltedex.smartdialer.bonus.DownloadAppVipBonus;
import com.daltedex.smartdialer.inappmessage.AppDownloader;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONObject;

public class DownloadManager
{
	/**
	 * Set by init and cleared by destroy; getInstance asserts it is non-null, so callers check
	 * isInitialized or call init first.
	 */
	private static DownloadManager sInstance;

	/**
	 * Keyed by the id given to insertAppDownloadInfo. Being static, entries survive destroy and
	 * init, and nothing in this class removes them.
	 */
	private static HashMap<String, SearchRequest> sDownloadAppInfoList = new HashMap();

	/**
	 * Maps a package name read from a finished APK to the source it was downloaded for; filled by
	 * downloadWebViewApkWithSource's finish callback and read by getDownloadSource.
	 */
	private static HashMap<String, String> sSourceDownloadAppInfoList = new HashMap();

	Context mContext;

	/**
	 * Built on first use by whichever download method runs first, and the needNotification value
	 * of that first call sticks. For example, calling downloadYP first builds it with false, and a
	 * later downloadApk reuses that instance.
	 */
	NonApkDownloader mNonApkDownloader;

	public static boolean isInitialized()
	{
		return sInstance != null;
	}

	/**
	 * Creates a fresh instance plus the notification singleton that DownloadNotification relies on
	 * for its context.
	 */
	public static void init(Context context)
	{
		sInstance = new DownloadManager(context);
		DownloadNotificationManager.init(context);
	}
	
	/**
	 * Cancels the shared downloader's work, cancels every tracked download notification, then
	 * drops the instance so isInitialized returns false.
	 */
	public static void destroy()
	{
		if (sInstance.mNonApkDownloader != null)
			sInstance.mNonApkDownloader.cancelDownload();
		DownloadNotificationManager.destory();
		sInstance = null;
	}

	public static DownloadManager getInstance()
	{
		Assert.assertNotNull(sInstance);
		return sInstance;
	}

	private DownloadManager(Context context)
	{
		mContext = context;
	}

	Context getContext()
	{
		return mContext;
	}

	public NonApkDownloader getNonApkDownloader()
	{
		return mNonApkDownloader;
	}
	
	/**
	 * Type codes read by processPendingIntent; only TYPE_NON_APK is forwarded to a downloader.
	 */
	static public final int TYPE_IME  = 0;
	static public final int TYPE_NON_APK = 2;

	
	
	/**
	 * Resolves outPath relative to the app's private files directory, whereas downloadSkin and
	 * downloadYP use outPath as given.
	 */
	public void downloadUrlApk(String url,String outPath,String notificationTitle,MultiPackDownloader.IDownloaderCallback callback)
	{
		if(mNonApkDownloader == null)
			mNonApkDownloader= new NonApkDownloader(mContext, true);
		
		File file = new File(mContext.getFilesDir(),outPath);
		
		mNonApkDownloader.downloadFile(url, file, notificationTitle, callback);
	}

	/**
	 * Passes the raw outPath string and no callback to the downloader's download method rather
	 * than building a File.
	 */
	public void downloadApk(String url,String outPath,String notificationTitle){
		if(mNonApkDownloader == null)
			mNonApkDownloader= new NonApkDownloader(mContext, true);
		
		mNonApkDownloader.download(url, notificationTitle, outPath,null);
	}

	/**
	 * Falls back to the SkinManager singleton as callback when none is given, so skin completion
	 * is reported there by default.
	 */
	public Pair<Integer, SingleFileDownloader> downloadSkin(String url, String outPath, String notificationTitle, boolean needNotification,
			MultiPackDownloader.IDownloaderCallback callback)
	{
		if(mNonApkDownloader == null)
			mNonApkDownloader= new NonApkDownloader(mContext, needNotification);
		
		File file = new File(outPath);

		if(callback!=null){
			return mNonApkDownloader.downloadFile(url, file, notificationTitle, callback);
		}
		return mNonApkDownloader.downloadFile(url, file, notificationTitle, SkinManager.getInstance());

		
	}
	
	/**
	 * Same flow as downloadSkin but through downloadFileWithOutNoti.
	 */
	public Pair<Integer, SingleFileDownloader> downloadSkinWithOutNoti(String url, String outPath, String notificationTitle, boolean needNotification,
			MultiPackDownloader.IDownloaderCallback callback)
	{
		if(mNonApkDownloader == null)
			mNonApkDownloader= new NonApkDownloader(mContext, needNotification);
		
		File file = new File(outPath);

		if(callback!=null){
			return mNonApkDownloader.downloadFileWithOutNoti(url, file, notificationTitle, callback);
		}
		return mNonApkDownloader.downloadFileWithOutNoti(url, file, notificationTitle, SkinManager.getInstance());

		
	}

	/**
	 * Returns null for a null or empty title without creating the shared downloader; otherwise
	 * looks up the running downloader by its title.
	 */
	public Pair<Integer, SingleFileDownloader> getDownloader(String title){
		Pair<Integer, SingleFileDownloader> downloader = null;
		if(TextUtils.isEmpty(title))
			return downloader;
		
		if(mNonApkDownloader == null)
			mNonApkDownloader= new NonApkDownloader(mContext, true);
		
		downloader = mNonApkDownloader.getDownloader(title);
		
		return downloader;
	}
	
	/**
	 * Completion always goes to the yellow-page manager held by the caller-id model.
	 */
	public Pair<Integer, SingleFileDownloader> downloadYP(String url,String outPath,String notificationTitle)
	{
		if(mNonApkDownloader == null)
			mNonApkDownloader= new NonApkDownloader(mContext, false);
		
		File file = new File(outPath);
		
		return mNonApkDownloader.downloadFile(url, file, notificationTitle, AppContext2.getInst().getCallerIdModel().getYellowPageManager());
	}
	
	/**
	 * Does nothing until some download has created the shared downloader.
	 */
	public void cancelDownload(int downloadId)
	{
		if (mNonApkDownloader != null)
			mNonApkDownloader.cancelDownload(downloadId);
	}
	
	public void onSdcardEject(){
		if( mNonApkDownloader != null){
			mNonApkDownloader.onSdcardEject();
		}
	}
	
	public void releaseDownloader(int downloaderId)
	{
	}
	
	/**
	 * Entry point for notification actions: type picks the handler, and action, status and appId
	 * pass through unchanged.
	 */
	public void processPendingIntent(int type, int action, int status, String appId)
	{
		switch(type)
		{
		case TYPE_IME:
			break;
				
		case TYPE_NON_APK:
			if( mNonApkDownloader != null ){
				mNonApkDownloader.processPendingIntent(action,status, appId);
			}
			break;
		}
	}

	/**
	 * Measures via FileInputStream.available(), returning 0 when the file cannot be opened or
	 * read.
	 */
	public int getPartFileSize(File file){
		int length = 0;
		try {
			FileInputStream fis = new FileInputStream(file);
			length = fis.available();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}
	
	/**
	 * Suffix for the sidecar named after the download, e.g. skin.zip gets skin.zip.etag in the
	 * same folder.
	 */
	static private String ETAG_EXT = ".etag";

	// The etag file sits next to the download and holds "<etag>:<length>"
	public boolean createETagFile(File file, String etag, int length){
		// parent holds the download's own file name; the sidecar goes into the download's parent
		// directory.
		String parent = file.getName();
		String name = parent + ETAG_EXT;
		File etagFile = new File(file.getParentFile(), name);
		
		try {
			// FileWriter overwrites any earlier content; the method reports false only when an
			// IOException occurs.
			etagFile.createNewFile();
			FileWriter fw = new FileWriter(etagFile);
			fw.write(etag + ":" + String.valueOf(length));
			fw.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	public boolean removeETagFile(File file){
		String name = file.getName() + ETAG_EXT;
		File etagFile = new File(file.getParentFile(), name);
		if(etagFile.exists()){
			etagFile.delete();
		}
		return true;
	}
	
	/**
	 * Returns the text before the first colon, e.g. "abc123:5000" gives "abc123". Returns null
	 * when content is empty, starts with a colon or has no colon.
	 */
	private String getETagPart(String content){
		if(!TextUtils.isEmpty(content)){
			int index = content.indexOf(":");
			if(index > 0){
				return content.substring(0, index);
			}
		}
		return null;
	}
	
	/**
	 * Returns everything after the first colon, e.g. "5000" from "abc123:5000"; with no colon,
	 * indexOf gives -1 and the whole string comes back.
	 */
	private String getFileLenPart(String content){
		if(!TextUtils.isEmpty(content)){
			int index = content.indexOf(":");
			return content.substring(index + 1, content.length());
		}
		return null;
	}
	
	/**
	 * Reads the whole sidecar in 1024-char chunks and returns its etag part. Returns null when the
	 * sidecar is missing or unreadable, or has nothing before a colon.
	 */
	public String getETag(File file){
		String parent = file.getName();
		String name = parent + ETAG_EXT;
		File etagFile = new File(file.getParentFile(), name);
		if(etagFile.exists()){
			try {
				FileReader fr = new FileReader(etagFile);
				char[] cbuf = new char[1024];
				int length;
				StringBuilder sb = new StringBuilder();
				while (true) {
					length = fr.read(cbuf, 0, 1024);
					if(length == -1){
						break;
					}else{
						sb.append(cbuf, 0, length);
					}
				}
				fr.close();
				return getETagPart(sb.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Reads the sidecar the same way as getETag and parses the part after the colon. Returns -1
	 * when the sidecar is missing or unreadable, or the length part is not digits only.
	 */
	public int getWholeFileSize(File file){
		String parent = file.getName();
		String name = parent + ETAG_EXT;
		File etagFile = new File(file.getParentFile(), name);
		
		if(etagFile.exists()){
			try {
				FileReader fr = new FileReader(etagFile);
				char[] cbuf = new char[1024];
				int length;
				StringBuilder sb = new StringBuilder();
				while (true) {
					length = fr.read(cbuf, 0, 1024);
					if(length == -1){
						break;
					}else{
						sb.append(cbuf, 0, length);
					}
				}
				fr.close();
				String lenStr = getFileLenPart(sb.toString());
				if(lenStr != null && TextUtils.isDigitsOnly(lenStr)){
					return Integer.parseInt(lenStr);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Passes appName as the title, true for isJustrollBack and an empty id, so the finish callback
	 * skips the timestamp update and JS callback.
	 */
	public void downloadWebViewApk(String url, boolean needConfirm, String appName, boolean isForeground,
			boolean showProgress)
	{
		downloadWebViewApk(url, needConfirm, appName, isForeground, showProgress, true, "", null);
	}

	public void downloadWebViewApk(String id, String url, boolean needConfirm, String title, boolean isForeground,
			int contactType, String source, String appName, boolean showProgress, boolean isJustrollBack, WebSearchJavascriptInterface.JsCallback jsCallback)
	{
		downloadWebViewApk(id, url, needConfirm, title, isForeground, contactType, source, appName, showProgress, isJustrollBack, jsCallback, null);
	}

	/**
	 * Stores the request record before starting, so onFinished can find it by id. When taskInfo is
	 * present, it also registers a VIP download bonus and logs a download_begin event carrying the
	 * task's raw JSON.
	 */
	public void downloadWebViewApk(final String id, String url, final boolean needConfirm, final String title, final boolean isForeground,
			int contactType, String source, String appName, boolean showProgress, final boolean isJustrollBack,
			final WebSearchJavascriptInterface.JsCallback jsCallback, JSONObject taskInfo)
	{
		insertAppDownloadInfo(id, source, appName, title, contactType, showProgress, jsCallback, taskInfo);
		downloadWebViewApk(url, needConfirm, title, true, isForeground, isJustrollBack, id, jsCallback);
		if (taskInfo != null) {
			DownloadAppVipBonus bonus = new DownloadAppVipBonus(source, "vip_download_app", System.currentTimeMillis(), taskInfo.toString());
			BonusManager.getInstance().addBonus(bonus);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("task_raw_data", taskInfo.toString());
			params.put("download_begin", System.currentTimeMillis());
			StatsLogger.recordPath("path_task_bonus", params);
		}
	}


	/**
	 * Builds an AppDownloader whose callback logs the start and the finish. On finish it stamps
	 * the record, calls the page's JS callback, opens the installer and cancels the progress
	 * notification. With needConfirm, the download starts only when the dialog's positive button
	 * is pressed; the negative button just closes it.
	 */
	public void downloadWebViewApk(final String url, final boolean needConfirm, final String title, final boolean isForeground,
			boolean showProgress, final boolean isJustrollBack, final String id, final WebSearchJavascriptInterface.JsCallback jsCallback)
	{
		final AppDownloader downloader = new AppDownloader(AppContext2.getContext(), url, showProgress, isJustrollBack,
			new AppDownloader.DownloadCallback()
			{
				@Override
				public void onStart()
				{
					StatsLogger.recordEvent("app_download_start", "path_app_download", id);
				}

				@Override
				public void onFinished(final String filePath, NotificationManager nm, int bindId)
				{
					DebugLog.logError("thread",
						String.format(Locale.US, "downloadWebViewApk onfinished thread id:%d, name:%s", Thread.currentThread().getId(), Thread.currentThread().getName()));

					// An empty id means no record was stored under it, so no timestamp or JS
					// callback.
					if (!TextUtils.isEmpty(id)) {
						// The elapsed-realtime timestamp is stored on the record through
						// setContactId.
						Long ts = SystemClock.elapsedRealtime();
						updateDownloadTS(id, ts);
						if (jsCallback != null) {
							jsCallback.invokeCallback(id);
						}
					}

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
					IntentFactory.startActivitySafely(intent, 0);
					nm.cancel(bindId);

					StatsLogger.recordEvent("app_download_finished", "path_app_download", id);
					Map<String, Object> params = new HashMap<String, Object>();
					// The record can be absent, e.g. for an empty id; the event then carries only
					// the finish time.
					SearchRequest info = sDownloadAppInfoList.get(id);
					if (info != null && info.params != null)
						params.put("task_raw_data", info.params.toString());
					params.put("download_finish", System.currentTimeMillis());
					StatsLogger.recordPath("path_task_bonus", params);
				}
			});
		// Both the downloader's file name and app name come from title.
		downloader.setFileName(title);
		downloader.setAppName(title);

		if (needConfirm)
		{
			final ConfirmDialog dialog = ConfirmDialog.create(mContext, 2, mContext.getString(R.string.dlg_standard_title), mContext.getString(R.string.presentation_download_confirm, title));
			dialog.setOnPositiveBtnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					downloader.start2();
					dialog.dismiss();
				}
			});
			dialog.setOnNegativeBtnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else
		{
			downloader.start2();
		}
	}

	/**
	 * Variant with no request record and no installer launch. On finish, when source is set, it
	 * sends a commercial display request and records the APK's package name for getDownloadSource.
	 */
	public void downloadWebViewApkWithSource(final String url, final boolean needConfirm, final String title, final boolean isForeground,
			boolean showProgress, final boolean isJustrollBack, final String source)
	{
		final AppDownloader downloader = new AppDownloader(AppContext2.getContext(), url, showProgress, isJustrollBack,
			new AppDownloader.DownloadCallback()
			{
				@Override
				public void onStart()
				{

				}

				@Override
				public void onFinished(final String filePath, NotificationManager nm, int bindId)
				{
					DebugLog.logDebug("thread", String.format(Locale.US, "downloadWebViewApkWithSource onfinished thread id:%d, name:%s", Thread.currentThread().getId(), Thread.currentThread().getName()));
					if (!TextUtils.isEmpty(source))
					{
						SourceRequestManager.sendCommericalDisplayRequest(source, 1);
						PackageManager pm = mContext.getPackageManager();
						// getPackageArchiveInfo gives null for a file it cannot parse; no mapping
						// is stored then.
						PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
						if (info != null) insertSourceAppDownloadInfo(info.packageName, source);
					}
				}
			});
		downloader.setFileName(title);

		if (needConfirm)
		{
			final ConfirmDialog dialog = ConfirmDialog.create(mContext, 2, mContext.getString(R.string.dlg_standard_title), mContext.getString(R.string.presentation_download_confirm, title));
			dialog.setOnPositiveBtnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					downloader.start2();
					dialog.dismiss();
				}
			});
			dialog.setOnNegativeBtnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else
		{
			downloader.start2();
		}
	}

	/**
	 * Replaces any existing record with the same id.
	 */
	public void insertAppDownloadInfo(String id, String source, String appName, String title, int contactType, boolean isJustRollBack, WebSearchJavascriptInterface.JsCallback jsCallback, JSONObject taskInfo)
	{
		SearchRequest info = new SearchRequest(id, source, appName, title, contactType, isJustRollBack, jsCallback, taskInfo);
		sDownloadAppInfoList.put(id, info);
	}

	/**
	 * Linear scan returning the first record whose title equals the argument; with duplicate
	 * titles, HashMap iteration order decides which wins.
	 */
	public SearchRequest getAppDownloadInfo(String title)
	{
		for (SearchRequest info : sDownloadAppInfoList.values())
			if (info.title.equals(title)) return info;

		return null;
	}

	/**
	 * Returns false when no record exists for id, leaving the map unchanged.
	 */
	final boolean updateDownloadTS(String id, Long ts)
	{
		if (sDownloadAppInfoList.containsKey(id)) {
			sDownloadAppInfoList.get(id).setContactId(ts);
			return true;
		}

		return false;
	}

	public void insertSourceAppDownloadInfo(String packageName, String source)
	{
		sSourceDownloadAppInfoList.put(packageName, source);
	}

	public String getDownloadSource(String packageName)
	{
		return sSourceDownloadAppInfoList.get(packageName);
	}

}
