/*
 * Stores ad files under two storage directories, "local_ads" for regular resources and
 * "prefetch_local_ads" for prefetched ones. Every relative path is resolved through
 * resolveInsideDirectory, which refuses paths that land outside the directory. The version of each
 * downloaded file is kept in PrefUtil under a prefixed key, written only when a download finishes.
 * Every up-to-date check also stamps a last-seen time in CommercialPrefs under the file's bare
 * name, and the static cleanup methods use that stamp to delete files not checked for more than
 * six whole days.
 */
package com.daltedex.smartdialer.commercial;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.CommercialPrefs;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LocalAdResourceStore implements AdResourceStore {

	/**
	 * Puts a ".nomedia" file in both directories when the store is created, falling back to the
	 * app's files directory when a storage directory is unavailable.
	 */
	public LocalAdResourceStore(){
		createLocalNoMediaFile();
		createPrefetchNoMediaFile();
	}

	/**
	 * A file counts as up to date only if it exists and its stored version is at least the
	 * requested one. The stored version defaults to -1, so a file that was never recorded fails
	 * for any version of 0 or more. For example, stored 3 and requested 3 gives true, while
	 * requested 4 gives false.
	 */
	@Override
	public boolean isResourceUpToDate(int adType, String relativePath, int version) {
		boolean actualVersion = false;
		String localPath = resolveLocalPath(relativePath);
		if (!TextUtils.isEmpty(localPath)) {
			File localFile = new File(localPath);
			// The last-seen stamp is written on every check, even when the answer is false. This
			// keeps files still referenced by ads from being removed by
			// cleanupExpiredLocalResources.
			CommercialPrefs.putLong(localFile.getName(), System.currentTimeMillis());
			actualVersion = localFile.exists() && PrefUtil.getKeyInt(resourceKey(relativePath), -1) >= version;
		}
		return actualVersion;
	}

	@Override
	public boolean isPrefetchResourceUpToDate(int adType, String relativePath, int version){
		boolean actualVersion = false;
		String localPath = resolvePrefetchPath(relativePath);
		if(!TextUtils.isEmpty(localPath)){
			File localFile = new File(localPath);
			CommercialPrefs.putLong(localFile.getName(), System.currentTimeMillis());
			actualVersion = localFile.exists() && PrefUtil.getKeyInt(prefetchResourceKey(relativePath), -1) >= version;
		}
		return actualVersion;
	}

	/**
	 * When the path can't be resolved, nothing is downloaded and the callback is never invoked.
	 * The version is recorded later by ResourceDownloadHandler, and only when the download
	 * succeeds.
	 */
	@Override
	public void downloadResource(int adType, String relativePath, String targetUrl,
								 int version, DownloadCallback callback) {
		String localPath = resolveLocalPath(relativePath);
		if (!TextUtils.isEmpty(localPath)) {
			// Initializes the shared download manager lazily with the application context before
			// the first download.
			if(!DownloadManager.isInitialized()){
				DownloadManager.init(AppContext2.getContext());
			}
			DebugLog.logWarning(LocalAdResourceStore.class, "updateResourceFromNetwork relativePath %s targetUrl %s upToDateVersion %d", relativePath, targetUrl, version);
			SingleFileDownloader downloader = new SingleFileDownloader(targetUrl, new File(localPath), adType, new ResourceDownloadHandler(relativePath, version, callback));
			downloader.download();
		}
	}

	@Override
	public void downloadPrefetchResource(int adType, String relativePath, String targetUrl, int version, DownloadCallback callback){
		String localPath = resolvePrefetchPath(relativePath);
		if (!TextUtils.isEmpty(localPath)) {
			if(!DownloadManager.isInitialized()){
				DownloadManager.init(AppContext2.getContext());
			}
			DebugLog.logWarning(LocalAdResourceStore.class, "updateResourceFromNetwork relativePath %s targetUrl %s upToDateVersion %d", relativePath, targetUrl, version);
			SingleFileDownloader downloader = new SingleFileDownloader(targetUrl, new File(localPath), adType, new PrefetchDownloadHandler(relativePath, version));
			downloader.download();
		}
	}

	/**
	 * Writes the text content but does not record a version. It returns false when the path can't
	 * be resolved or the write throws an IOException.
	 */
	@Override
	public boolean saveResource(int adType, String relativePath, String content) {
		boolean success = false;
		String localPath = resolveLocalPath(relativePath);
		if (!TextUtils.isEmpty(localPath)) {
			try {
				FileUtil.writeFile(localPath, content);
				success = true;
			} catch (IOException e) {
			}
		}
		return success;
	}

	@Override
	public boolean savePrefetchResource(int adType, String relativePath, String content){
		boolean success = false;
		String localPath = resolvePrefetchPath(relativePath);
		if (!TextUtils.isEmpty(localPath)) {
			try {
				FileUtil.writeFile(localPath, content);
				success = true;
			} catch (IOException e) {
			}
		}
		return success;
	}

	/**
	 * Has three outcomes that callers must tell apart: "" when the path can't be resolved, null
	 * when it resolves but the file is missing, and the absolute path otherwise.
	 */
	@Override
	public String getLocalPath(int adType, String relativePath) {
		String localPath = resolveLocalPath(relativePath);

		if (TextUtils.isEmpty(localPath)) {
			localPath = "";
		} else {
			File localFile = new File(localPath);
			if (!localFile.exists()) {
				localPath = null;
			}
		}
		return localPath;
	}

	@Override
	public String getPrefetchLocalPath(int adType, String relativePath){
		String localPath = resolvePrefetchPath(relativePath);

		if(TextUtils.isEmpty(localPath)){
			localPath = "";
		}else{
			File localFile = new File(localPath);
			if(!localFile.exists()){
				localPath = null;
			}
		}
		return localPath;
	}

	/**
	 * Returns null when the storage directory is unavailable or the relative path escapes it.
	 */
	private String resolveLocalPath(String relativePath) {
		String localPath = null;
		File localDirectory = StorageUtil.getDir("local_ads");
		if (localDirectory != null) {
			localPath = resolveInsideDirectory(localDirectory, relativePath);
		}
		return localPath;
	}

	private String resolvePrefetchPath(String relativePath){
		String localPath = null;
		File localDirectory = StorageUtil.getDir("prefetch_local_ads");
		if(localDirectory != null){
			localPath = resolveInsideDirectory(localDirectory, relativePath);
		}
		return localPath;
	}

	/**
	 * Compares canonical paths so that "..", "." and symbolic links are resolved before the check.
	 * For example, "../x" canonicalizes to a path outside the directory, so the result is null. It
	 * returns the absolute, non-canonical path, and returns null on an IOException.
	 */
	private static String resolveInsideDirectory(File directory, String relativePath) {
		File file = new File(directory, relativePath);
		try {
			String basePath = directory.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as "/a/ads2/x" from matching base
			// "/a/ads". It also means an empty relative path, which resolves to the directory
			// itself, fails the prefix test.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (filePath.startsWith(basePath)) {
				return file.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The distinct prefixes keep regular and prefetch version entries apart when the same relative
	 * path is used in both stores.
	 */
	private static String resourceKey(String relativePath) {
		return "ads_resource_" + relativePath;
	}

	private static String prefetchResourceKey(String relativePath) {
		return "prefetch_ads_resource_" + relativePath;
	}

	/**
	 * Handles messages from SingleFileDownloader on the main thread. It records the version and
	 * notifies the callback on success.
	 */
	private static class ResourceDownloadHandler extends Handler {

		private String relativePath;
		private int upToDateVersion;
		/**
		 * The callback is held weakly. If it has been collected, a finished download still records
		 * its version but notifies no one.
		 */
		private WeakReference<DownloadCallback> callbackRef;

		ResourceDownloadHandler(String relativePath, int upToDateVersion, DownloadCallback callback) {
			super(Looper.getMainLooper());
			this.relativePath = relativePath;
			this.upToDateVersion = upToDateVersion;
			this.callbackRef = new WeakReference<DownloadCallback>(callback);
		}

		@Override
		public void handleMessage(final Message msg) {
			int what = msg.what;
			// 200 means finished and 0 to 100 are progress values, which are ignored. -1 and -3
			// are failures, and any other code is ignored.
			if (what == 200) {
				onDownloadFinished();
			} else if (what >= 0 && what <= 100) {
				onProgress(what, msg.arg1, msg.arg2);
			} else if (what == -1 || what == -3) {
				onDownloadFailed();
			}

		}

		private void onDownloadFinished() {
			DebugLog.logWarning(LocalAdResourceStore.class, "resouce %s download finish %d", relativePath, upToDateVersion);
			// Storing the version only here means a failed or interrupted download leaves the old
			// version, so the next up-to-date check asks for the file again.
			PrefUtil.setKey(resourceKey(relativePath), upToDateVersion);
			if (callbackRef.get() != null) {
				callbackRef.get().onDownloadFinished();
			}
		}

		private void onProgress(int progress, int arg1, int arg2) {

		}

		private void onDownloadFailed() {
			if (callbackRef.get() != null) {
				callbackRef.get().onDownloadFailed();
			}
		}
	}

	/**
	 * Same message codes as ResourceDownloadHandler, but success only records the version under
	 * the prefetch key and there is no callback.
	 */
	private static class PrefetchDownloadHandler extends Handler{

		private String relativePath;
		private int upToDateVersion;

		PrefetchDownloadHandler(String relativePath, int upToDateVersion){
			super(Looper.getMainLooper());
			this.relativePath = relativePath;
			this.upToDateVersion = upToDateVersion;
		}

		@Override
		public void handleMessage(final Message msg){
			int what = msg.what;
			if(what == 200){
				onDownloadFinished();
			}else if(what >= 0 && what <= 100){
				onProgress(what, msg.arg1, msg.arg2);
			}else if(what == -1 || what == -3){
				onDownloadFailed();
			}
		}

		private void onDownloadFinished(){
			DebugLog.logWarning(LocalAdResourceStore.class, "resouce %s download finish %d", relativePath, upToDateVersion);
			PrefUtil.setKey(prefetchResourceKey(relativePath), upToDateVersion);
		}

		private void onProgress(int progress, int arg1, int arg2){

		}

		private void onDownloadFailed(){

		}
	}

	/**
	 * The directory fallback applies only to the .nomedia file. Resolving paths still returns null
	 * when the storage directory is unavailable.
	 */
	private void createLocalNoMediaFile() {
		File localDirectory = StorageUtil.getDir("local_ads");
		if (localDirectory == null) {
			localDirectory = TPApplication.getAppContext().getFilesDir();
		}
		File nomedia = new File(localDirectory, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void createPrefetchNoMediaFile() {
		File localDirectory = StorageUtil.getDir("prefetch_local_ads");
		if (localDirectory == null) {
			localDirectory = TPApplication.getAppContext().getFilesDir();
		}
		File nomedia = new File(localDirectory, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A file with no last-seen stamp is stamped now, which starts its grace period instead of
	 * deleting it. Otherwise, whole days since last seen are counted by integer division. For
	 * example, 6 days and 23 hours gives 6 and the file is kept, while 7 days gives 7, which is
	 * above 6, so the file is deleted.
	 */
	public static void cleanupExpiredLocalResources() {
		File localDirectory = StorageUtil.getDir("local_ads");
		if (localDirectory != null) {
			File[] files = FileUtil.listFiles(localDirectory);
			for (File file : files) {
				String key = file.getName();
				long lastSeen = CommercialPrefs.getLong(key, 0);
				if (lastSeen == 0) {
					CommercialPrefs.putLong(key, System.currentTimeMillis());
				} else if ((System.currentTimeMillis() - lastSeen) / AlarmManager.INTERVAL_DAY > 6) {
					// The stamp is removed only if the delete succeeds, so a file that can't be
					// deleted is retried on the next cleanup.
					if (file.delete()) {
						CommercialPrefs.removeKey(key);
					}
				}
			}
		}
	}

	/**
	 * Same aging rule as cleanupExpiredLocalResources, applied to the prefetch directory.
	 */
	public static void cleanupExpiredPrefetchResources(){
		File localDirectory = StorageUtil.getDir("prefetch_local_ads");
		if(localDirectory != null){
			File[] files = FileUtil.listFiles(localDirectory);
			for(File file : files){
				String key = file.getName();
				long lastSeen = CommercialPrefs.getLong(key, 0);
				if (lastSeen == 0){
					CommercialPrefs.putLong(key, System.currentTimeMillis());
				}else if((System.currentTimeMillis() - lastSeen) / AlarmManager.INTERVAL_DAY > 6){
					if(file.delete()){
						CommercialPrefs.removeKey(key);
					}
				}
			}
		}
	}

}
