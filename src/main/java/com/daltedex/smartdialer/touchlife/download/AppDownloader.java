/*
 * Downloads one package over HTTP into a folder named by its key under the app's files directory,
 * splitting the file into equal blocks that DownloadThread workers fetch in parallel. The
 * constructor sends a HEAD request to learn the size, restores the per-thread progress that
 * DownloadLogStore saved for this URL (or deletes a stale file) and posts state 1. download()
 * preallocates the file, starts workers for unfinished blocks, then polls them, restarting
 * failures and pausing on network rules. Workers report through the synchronized addDownloaded and
 * saveThreadProgress methods. Every state change is posted to a DownloadHandler on the main
 * looper, which drives the notification.
 */
package com.daltedex.smartdialer.touchlife.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.hmt.analytics.HMTHttpFilter;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDownloader {

	/**
	 * Used both as the request target and as the key of the saved progress rows.
	 */
	private String url;
    /**
     * Identifies this download to AppDownloadManager; its constructor value also names the save
     * folder and the file (key + ".apk").
     */
    private String downloadKey;
	/**
	 * Set from the HEAD response; the constructor throws when it is not positive, so later
	 * divisions by it have a nonzero divisor.
	 */
	private int fileLength = 0;
	private File targetFile;
	/**
	 * One slot per worker; a null slot means its block was already complete or its worker was
	 * dropped after a failure.
	 */
	private DownloadThread[] threads;
	private DownloadLogStore logStore;

	/**
	 * Total across all threads, seeded from saved progress only when every thread has an entry,
	 * then raised by workers through addDownloaded.
	 */
	private int downloadedBytes = 0;
	private int blockSize;
	private Handler handler;
	private Context context;
	private Notification notification;
	private String appName;
	private int notificationId;
	private NotificationManager notificationManager;

	/**
	 * Keyed by thread id 1..n, not by array index 0..n-1; concurrent because workers write it
	 * while the poll loop reads it.
	 */
	private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * Most recent worker error, kept so the failure path can detect a full disk.
	 */
	private Exception lastError;
	// 1 started, 2 downloading, 3 paused, 4 failed, 5 finished
	public int state = 1;
	private boolean wifiOnly = true;
	
	/**
	 * Static counter, so each downloader that shows a start notification gets its own id and
	 * downloads do not overwrite each other's notification.
	 */
	public static int nextNotificationId = 100;
	
	public AppDownloader(Context context, String urlStr, int threadNum, String appName, String key, boolean wiFiOnly) {
		// Every failure in here, including the explicit throws below, ends in the catch, which
		// sets state 4 and rethrows one generic RuntimeException.
		try {
			this.context = context;
            this.url = urlStr;
			this.wifiOnly = wiFiOnly;
			initHandler();
			setAppName(appName);
			this.downloadKey = key;
			logStore = new DownloadLogStore(this.context);
			URL url = new URL(this.url);

			// the app's own storage: no other app can replace the package before it is installed
			File parentDir = AppContext2.getContext().getFilesDir();
			File saveDir = new File(parentDir, key);
			if(!saveDir.exists()) saveDir.mkdir();
			saveDir.setExecutable(true, false); // the installer, another app, passes it to read the package
			threads = new DownloadThread[threadNum];
			HttpURLConnection conn = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
			conn.setConnectTimeout(30*1000);
			conn.setReadTimeout(60*1000);
			// HEAD fetches only headers, which is enough to read the content length without
			// transferring the body.
			conn.setRequestMethod("HEAD");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");        
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", urlStr);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Encoding", "musixmatch");
			conn.connect();

			int responseCode = conn.getResponseCode();
			if(responseCode != HttpURLConnection.HTTP_OK) {
				state = 4;
				throw new RuntimeException("server no response ");
			}
			// getContentLength returns -1 when the header is missing or the size does not fit in
			// an int, and both cases are rejected just below.
			fileLength = conn.getContentLength();
			if(fileLength <= 0) {
				throw new RuntimeException("Unkown file size ");
			}
			String filename = key + ".apk";
			this.targetFile = new File(saveDir, filename);
			// With saved rows the download resumes; with none, any existing file is deleted so
			// leftover bytes from an untracked run are not reused.
			Map<Integer, Integer> logdata = logStore.queryThreadProgress(urlStr);
			if (logdata.size() > 0) {
				for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
					threadProgress.put(entry.getKey(), entry.getValue());
				}
			} else if (this.targetFile.exists()) {
				FileUtil.deleteFile(this.targetFile);
			}

			// If the thread count differs from the saved one, downloadedBytes stays 0 and
			// download() later resets every thread to zero.
			if (this.threadProgress.size() == this.threads.length) {
				for (int i = 0; i < this.threads.length; i++) {
					downloadedBytes += this.threadProgress.get((i + 1));
				}
			}

			// Ceiling division: 1000 bytes over 3 threads gives 1000 % 3 = 1, so blockSize = 333 +
			// 1 = 334.
			blockSize = (fileLength % threads.length)==0? fileLength/threads.length:fileLength/threads.length + 1;
			state = 1;
			// State 1 makes the handler build the start notification; arg1 carries the percent
			// already done when resuming.
			Message message = Message.obtain();
			message.what = state;
			message.arg1 = downloadedBytes * 100 / fileLength;
			handler.sendMessage(message);
		} 
		catch (Exception e) {
			state = 4;
			throw new RuntimeException("don't connection this url");
		}
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
	}

	/**
	 * Synchronized because several workers add their byte counts concurrently.
	 */
	protected synchronized void addDownloaded(int size){
		downloadedBytes += size;
	}

	/**
	 * Writes the whole map on each call, updating the rows that download() inserted when it
	 * started.
	 */
	protected synchronized void saveThreadProgress(int threadId, int progress){
		threadProgress.put(threadId, progress);
		logStore.updateThreadProgress(url, threadProgress);
	}

	private boolean isExternalStorageMounted() {
		return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}

	/**
	 * Blocks the caller until the file is complete, the network rules pause it, or it fails, and
	 * returns the bytes downloaded so far; a call while state is 2 returns at once instead of
	 * starting a second set of workers.
	 */
	public int download(ProgressListener listener) throws Exception{
		try {
			if (state == 2) {
				return downloadedBytes;
			}
			else
				state = 2;

			// Preallocating to the full length lets each worker write its block at its own offset,
			// and it also truncates a longer leftover file.
			RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");
			try {
				if(fileLength > 0) randOut.setLength(fileLength);
			} finally {
				randOut.close();
			}
			URL url = new URL(this.url);
			
			// Saved entries that do not match the thread count are discarded and all threads
			// restart from byte 0 of their block.
			if (threadProgress.size() != threads.length) {
				threadProgress.clear();
				for (int i = 0; i < threads.length; i++) {
					threadProgress.put((i + 1), 0);
				}
			}
			
			for (int i = 0; i < threads.length; i++) {
				// A block whose saved progress reached blockSize gets no worker: with blockSize
				// 334, a thread with 334 saved bytes is left null.
				if (threadProgress.get((i + 1)) < blockSize && downloadedBytes < fileLength) { 
					threads[i] = new DownloadThread(this, url, this.targetFile, blockSize, threadProgress.get((i+1)), (i+1));//建立一个DownLoadThread对象
					threads[i].setPriority(7);//设置线程的优先级，Thread.NORM_PRIORITY = 5，Thread.MIN_PRIORITY = 1，Thread.MAX_PRIORITY = 10
					threads[i].start();//启动线程
				} 
				else threads[i] = null;
			}
			// Records the starting progress so later saveThreadProgress updates have rows to
			// change.
			logStore.insertThreadProgress(this.url, threadProgress);
			
			boolean notfinished = true;
			// Per-slot counters: failures 1 to 3 restart that worker, and a fourth failure in the
			// same slot aborts the whole download.
			int[] retryTimes = new int[threads.length];
			for(int i = 0; i < retryTimes.length; i++){
				retryTimes[i] = 0;
			}
			while (notfinished) {//循环判断文件是否下载完毕
				// An interrupt during this sleep throws InterruptedException, which takes the
				// failure path below.
				Thread.sleep(900);
				notfinished = false;//假定已下载完毕
				for (int i = 0; i < threads.length; i++){
					if (threads[i] != null && !threads[i].isFinished()) {//判断线程是否下载完毕
						notfinished = true;//如果有线程没有完成则设置标志为true
						//如果下载失败,再重新下载
						if(threads[i].getDownloadedLength()==-1){
							lastError = threads[i].getError();
							if(retryTimes[i] >= 3){
								throw new Exception("download failed retry too times!");
							}
							retryTimes[i]++;
							threads[i] = new DownloadThread(this, url, this.targetFile, blockSize, threadProgress.get((i+1)), (i+1));//重新下载
							threads[i].setPriority(7);
							threads[i].start();
						}
					}
				}
				if (listener!= null) {
					listener.onProgress(downloadedBytes);
				}
				// Computed in double so that multiplying the byte count by 100 cannot overflow
				// int.
				int percent = (int) ((downloadedBytes * 1.0 / fileLength) * 100);	
				AppDownloadManager.getInstance().updateStatus(downloadKey, state, percent);
				Message message = Message.obtain();
				message.what = state;
				message.arg1 = percent;
				handler.sendMessage(message);

				// On a lost network, or on a non-Wi-Fi network when wifiOnly is set, state 3 is
				// posted so the handler cancels the notification; the progress rows stay, so a
				// later call resumes.
				if (!NetworkUtil.isNetworkAvailable()) {
					state = 3;
				} else if (wifiOnly && !NetworkUtil.isWifi()) {
					state = 3;
				}
				if (state == 3) {
					Message message2 = Message.obtain();
					message2.what = state;
					handler.sendMessage(message2);
					AppDownloadManager.getInstance().updateStatus(downloadKey, state, percent);
					return downloadedBytes;
				}
			}
			// Reached only when every non-null worker reports finished; deleting the rows makes
			// the next download of this URL start fresh.
			logStore.deleteThreadProgress(this.url);
			state = 5;
			Message message = Message.obtain();
			message.what = state;
			handler.sendMessage(message);
			AppDownloadManager.getInstance().updateStatus(downloadKey, state, 100);
			AppDownloadManager.getInstance().removeDownload(downloadKey);
		}
		catch(Exception e){
			// Slots are nulled before each worker is interrupted, then state 4 is posted and a
			// generic exception is thrown to the caller.
			for(int i = 0; i < threads.length; i++){
				if (threads[i] != null) {
					Thread temp = threads[i];
					threads[i] = null;
					temp.interrupt();
				}
			}
			e.printStackTrace();
			state = 4;
			Message message = Message.obtain();
			message.what = state;
			// ENOSPC is the errno name for no space left on device, so the handler can show the
			// storage-specific message.
			if(lastError != null && lastError instanceof Exception
					&&	lastError.getMessage() != null && lastError.getMessage().contains("ENOSPC")){
				// -200 marks a failure caused by lack of storage space
				message.arg1 = -200;
			}
			handler.sendMessage(message);
			int percent = (int) ((downloadedBytes * 1.0 / fileLength) * 100);
			AppDownloadManager.getInstance().updateStatus(downloadKey, state, percent);
			throw new Exception("file download fail");
		}
		return downloadedBytes;
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		if(handler == null){
			handler = new DownloadHandler(this, context.getMainLooper());
		}
	}
	
	final void showStartNotification() {
		// Builds the notification only on the first call; the other notification methods
		// dereference notification and notificationManager, so this must run first.
		if( notification == null ){
            String title = "";
            if( appName == null ){
                title = context.getString(R.string.download_app_in_progress);
            }
            else{
                title = String.format(context.getString(R.string.download_app_in_progress2), appName);
            }
			notification = new Notification(R.drawable.shortcut_icon, title, System.currentTimeMillis());
			Intent intent = new Intent();
			PendingIntent pt = PendingIntent.getActivity(context, 0, intent, 0);
			notification.contentIntent = pt;
		    notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_progress_widget);
		    notification.contentView.setTextViewText(R.id.text, title);
		    notification.contentView.setProgressBar(R.id.process, 100, 0, false);
		    // FLAG_NO_CLEAR keeps the user from dismissing the notification while the download
		    // runs.
		    notification.flags |= Notification.FLAG_NO_CLEAR;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationId = nextNotificationId++;
			notificationManager.notify(notificationId, notification);
		}
	}
	
	final void showCompleteNotification() {
		notification.contentView.setTextViewText(R.id.text, context.getString(R.string.download_app_success));
		notificationManager.notify(notificationId, notification);
		
		// The installer, another app, must read the package, so the file is made readable by all,
		// matching the executable folder set earlier.
		targetFile.setReadable(true, false);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + targetFile.getPath()), "application/vnd.android.package-archive");
		context.startActivity(i);
		
		// The notification is cancelled right after the install screen is launched.
		notificationManager.cancel(notificationId);
	}
	
	final void updateProgressNotification(int state, int progress) {
		notification.contentView.setProgressBar(R.id.process, 100, progress, false);
		// Clearing auto-cancel and keeping no-clear undoes nothing shown here but keeps the
		// notification pinned while progress updates.
		notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		String title = "";
		if( appName == null ){
			title = context.getString(R.string.download_app_percentage) + progress + "%";
		}
		else{
			title = String.format(context.getString(R.string.download_app_percentage2), appName) + progress + "%";
		}
		notification.contentView.setTextViewText(R.id.text, title);
		notificationManager.notify(notificationId, notification);
	}
	
	final void showFailedNotification(int code) {
		// -200 is the code that download() posts for a full disk; it also raises a long toast.
		if(code == -200){
			ToastUtil.showMessage(AppContext2.getContext(), AppContext2.getContext().getString(R.string.download_app_failed_no_space), Toast.LENGTH_LONG);
			notification.contentView.setTextViewText(R.id.text, "存储空间不足,下载失败");
		}else{
			notification.contentView.setTextViewText(R.id.text, context.getString(R.string.download_app_failed));
		}
		// Once the download has failed, the notification becomes dismissible and clears itself
		// when tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags &= ~Notification.FLAG_NO_CLEAR;
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * Used when the download pauses, so no stale progress notification remains.
	 */
	final void cancelNotification() {
		notificationManager.cancel(notificationId);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
