package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.inappmessage.ApkDownloadTask;

import java.io.File;

/**
 * Downloads an app that a page offers to the app's own "download" folder and opens the installer
 * when it is there.
 */
public class DownloadAssist implements ApkDownloadTask.DownloadListener2 {

	private final Context context;
	private String showName;
	private String url;
	private boolean installWhenDone = true;

	public DownloadAssist(Context context) {
		this.context = context;
	}

	/**
	 * Starts the download of url, shown under showName; extra is recorded with it. With
	 * installWhenDone false the file is only kept.
	 */
	public void startDownload(String url, String showName, String extra, boolean installWhenDone) {
		this.url = url;
		this.showName = showName;
		this.installWhenDone = installWhenDone;
		// the app's own storage: no other app can replace the package before it is installed
		File dir = new File(context.getFilesDir(), "download");
		dir.mkdir();
		dir.setExecutable(true, false); // the installer, another app, passes it to read the package
		if (dir == null || TextUtils.isEmpty(url)) {
			onDownloadFailed();
			return;
		}
		String name = TextUtils.isEmpty(showName) ? String.valueOf(url.hashCode()) : showName.replaceAll("[^\\w.-]", "_");
		StatsLogger.record("path_download_apk", "start", TextUtils.isEmpty(extra) ? url : url + " " + extra);
		new ApkDownloadTask(new File(dir, name + ".apk"), url, this).execute();
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * Records what the page reports about the download.
	 */
	public void recordData(String data) {
		StatsLogger.record("path_download_apk", "data", data);
	}

	@Override
	public void onDownloadFailed() {
		StatsLogger.record("path_download_apk", "failed", url);
	}

	@Override
	public void onDownloadComplete(String path) {
		StatsLogger.record("path_download_apk", "complete", showName);
		if (installWhenDone) {
			new File(path).setReadable(true, false);
			PopupUtils.installApk(context, path);
		}
	}
}
