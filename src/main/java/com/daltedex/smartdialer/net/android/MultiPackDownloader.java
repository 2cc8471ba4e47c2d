/*
 * Runs a queue of file downloads one at a time and tracks each by an integer id in status sets for
 * updating, finished, failed and install, reporting through shared per-status notifications and
 * per-key install notifications. download, downloadFile and downloadFileWithOutNoti register an id
 * in onStart, append a SingleFileDownloader and start the queue head. The downloader reports back
 * through mProgressHandler, whose messages drive onProgress, onFinished and onFailed. onFinished
 * and onFailed both treat the reporting download as the queue head, pop it and start the next one.
 * releaseStatus empties the id-keyed tables and hands the instance back to DownloadManager once no
 * notification remains, while subclasses supply the downloader type and the notification objects.
 */
package com.daltedex.smartdialer.net.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadNotificationManager.DownloadNotification;
import com.daltedex.common.R;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

public abstract class MultiPackDownloader
{
	protected static final String TAG = "MultiDownloader";
	
	/**
	 * Status codes double as indexes into mStatusIds and mNotification; STATUS_NONEXIST has no
	 * slot in either.
	 */
	public static final int STATUS_NONEXIST = -1;
	public static final int STATUS_UPDATING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_INSTALL = 3;
	
	/**
	 * Size of mStatusIds: one set for each status from 0 to STATUS_INSTALL.
	 */
	private static final int STATUS_COUNT = STATUS_INSTALL + 1;
	/**
	 * Sentinel telling releaseStatus to act on every id of a status; getId counts up from 1, so a
	 * real id never equals it.
	 */
	private static final int ALL_ID = -1;
	
	protected final Context mContext;

	private static int sId = 0;
	
	/**
	 * Static counter shared by all instances and pre-incremented, so the first id is 1 and ids do
	 * not repeat across subclasses.
	 */
	protected static final int getId(){
		return ++sId;
	}
	
	protected DownloadNotification[] mNotification;
	/**
	 * Ids currently in each status, indexed by the STATUS_ constants; the array initializer only
	 * allocates the slots, so the constructor fills them with empty sets.
	 */
	protected HashSet<Integer>[] mStatusIds = new HashSet[STATUS_COUNT];
	
	/**
	 * Maps id to key only while a download is queued or running; onFinished and onFailed drop the
	 * entry, which is what lets the same key be requested again.
	 */
	private Hashtable<Integer, String> mKeys;
	private Hashtable<Integer, Pair<Integer, Integer>> mProgress;
	/**
	 * Display names, target files and callbacks outlive the key entry and are removed by
	 * releaseStatus (callbacks also in onFinished).
	 */
	protected Hashtable<Integer, String> mDisplayNameTable;
	private Hashtable<Integer, File> mTargetFileTable;
	private Hashtable<Integer, IDownloaderCallback> mCallbackTable;
	
	/**
	 * Pending and running downloads; only the head is ever started, so files download one after
	 * another.
	 */
	private LinkedList<SingleFileDownloader> mDownloaderList = new LinkedList<SingleFileDownloader>();
	/**
	 * Install notifications keyed by download key, filled by onFinished for callback-less
	 * downloads and looked up by processPendingIntent.
	 */
	protected Hashtable<String, DownloadNotification> mInstallNotifications;
	
	/**
	 * Gates the notification posted at the end of onFinished; downloadFileWithOutNoti turns it off
	 * for the whole instance until setNeedNotification(true) is called.
	 */
	private boolean mNeedNotification = true;
	
	// 如果为false,下载失败后，直接将文件传回
	protected final boolean mNeedShowNotification;
	
	
	/**
	 * Field initializers (status array, queues, handler) run before this body, so the loop below
	 * fills slots that already exist; the handler binds to the Looper of the constructing thread.
	 */
	@SuppressLint("HandlerLeak")
	public MultiPackDownloader(Context context, boolean needShowNotification) {
		
		for( int i = 0; i < STATUS_COUNT; i++ ) {
			mStatusIds[i] = new HashSet<Integer>();
		}
		mKeys = new Hashtable<Integer, String>();
		mProgress = new Hashtable<Integer, Pair<Integer,Integer>>();
		mDisplayNameTable = new Hashtable<Integer, String>();
		mTargetFileTable = new Hashtable<Integer, File>();
		mCallbackTable = new Hashtable<Integer, IDownloaderCallback>();

		mContext = context;
		mNeedShowNotification = needShowNotification;
		// shared notifications exist only for the statuses before STATUS_INSTALL
		mNotification = new DownloadNotification[STATUS_INSTALL];
		mInstallNotifications = new Hashtable<String, DownloadNotification>();
	}

	/**
	 * Returns null when the key is already queued or running, otherwise the new id and its
	 * downloader. Without a callback the file name gets an .apk suffix and onFinished later treats
	 * it as an install; with a callback the file is handed to that callback instead.
	 */
	protected Pair<Integer, SingleFileDownloader> download(String key, String url, String displayName,
			IDownloaderCallback callback){
        if(mKeys.containsValue(key))
            return null;

		int id = getId();
		onStart(id, key, displayName, callback);
		
		String filename = getFullName(key);
		if(callback == null)
			filename += ".apk";
		
		File targetFile = new File(getDownloadDirectory(key), filename);
		mTargetFileTable.put(id, targetFile);
		SingleFileDownloader downloader = new SingleFileDownloader(key, url, targetFile, id, mProgressHandler);
		mDownloaderList.add(downloader);
		runDownloadList();
		
		return new Pair<Integer, SingleFileDownloader>(id, downloader);
	}
	
	/**
	 * Same flow as download, but for a caller-chosen target file and without a URL argument.
	 */
	protected Pair<Integer, SingleFileDownloader> downloadFile(String key,File targetFile, String displayName,
			IDownloaderCallback callback){
        if(mKeys.containsValue(key))
            return null;

		int id = getId();
		onStart(id, key, displayName, callback);
		mTargetFileTable.put(id, targetFile);
		SingleFileDownloader downloader = new SingleFileDownloader(key, targetFile, id, mProgressHandler);
		mDownloaderList.add(downloader);
		runDownloadList();
		return new Pair<Integer, SingleFileDownloader>(id, downloader);
	}
	
	protected Pair<Integer, SingleFileDownloader> downloadFileWithOutNoti(String key,File targetFile, String displayName,
			IDownloaderCallback callback){
        if(mKeys.containsValue(key))
            return null;

		int id = getId();
		onStart(id, key, displayName, callback);
		mTargetFileTable.put(id, targetFile);
		// Turns notifications off for this instance as a whole, not just for this id, so finishes
		// from other downloads are silent too.
		setNeedNotification(false);
		SingleFileDownloader downloader = new SingleFileDownloader(key, targetFile, id, mProgressHandler);
		mDownloaderList.add(downloader);
		runDownloadList();
		return new Pair<Integer, SingleFileDownloader>(id, downloader);
	}
	
	/**
	 * Pairs the queued downloader for a key with the id from mKeys; returns null when the key is
	 * not in mKeys or when no queued downloader matches.
	 */
	protected Pair<Integer, SingleFileDownloader> getDownloader( String key ) {
		if( !keyExist(key) ) {
			return null;
		}
		Pair<Integer, SingleFileDownloader> result = null;
		for( SingleFileDownloader downloader : mDownloaderList ) {
			if( downloader.getKey().equals(key)) {
				// worst performance
				for( Map.Entry<Integer, String> entry : mKeys.entrySet() ) {
					if( entry.getValue().equals(key)) {
						result = new Pair<Integer, SingleFileDownloader>(entry.getKey(), downloader );
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Called after every enqueue, cancel, finish and failure so the next file begins once the head
	 * changes.
	 */
	private void runDownloadList(){
		if(!mDownloaderList.isEmpty()){
			SingleFileDownloader downloader = mDownloaderList.getFirst();
			if(!downloader.isStarted())// 避免重复启动
				downloader.download();
		}
	}
	
	/**
	 * Hashtable.contains checks values, so this asks whether any live id holds this key.
	 */
	public boolean keyExist(String key){
		return mKeys.contains(key);
	}
	
	/**
	 * onCancel then releases all updating ids; finished, failed and install ids are left as they
	 * are.
	 */
	public void cancelDownload(){
		for(SingleFileDownloader downloader : mDownloaderList)
			downloader.cancelDownload();
		mDownloaderList.clear();
		onCancel();
	}
	
	/**
	 * Cancels the first queued downloader whose key matches the id; for an unknown id the key is
	 * null and nothing matches, but onCancel(id) still runs.
	 */
	public void cancelDownload(int id){
		String key = mKeys.get(id);
		for(SingleFileDownloader downloader : mDownloaderList)
			if(downloader.getKey().equals(key)){
				downloader.cancelDownload();
				mDownloaderList.remove(downloader);
                // Leaving the loop right after the removal stops the for-each from iterating on
                // over a modified list, which the LinkedList iterator would reject.
                break;
			}
        // If the cancelled download was the head, this starts its successor.
        runDownloadList();
		onCancel(id);
	}
	
	/**
	 * Only the head is running, so only it is checked and stopped.
	 */
	public void onSdcardEject(){
		if(!mDownloaderList.isEmpty()){
			SingleFileDownloader downloader = mDownloaderList.getFirst();
			if(downloader.isSdcardAssociate())
				downloader.forceStop();
		}
	}
	
	/**
	 * Moves every failed id back to updating, resets the failed downloaders and appends them to
	 * the queue.
	 */
	public void retry(){
		for(int id : mStatusIds[STATUS_FAILED]){
			mStatusIds[STATUS_UPDATING].add(id);
		}
		mStatusIds[STATUS_FAILED].clear();

		if(mNotification[STATUS_UPDATING] == null)
			mNotification[STATUS_UPDATING] = getUpdatingNotification();
		DownloadNotificationManager.getInst().notify(mNotification[STATUS_UPDATING]);

		for(SingleFileDownloader downloader : mFailedDownloadList){
			downloader.reset();
			mDownloaderList.add(downloader);
		}
		mFailedDownloadList.clear();
		
		if(mNotification[STATUS_FAILED] != null)
			DownloadNotificationManager.getInst().cancel(mNotification[STATUS_FAILED]);

		// Runs after the failed set is emptied, so its per-id cleanup loop sees no ids and keeps
		// the names, files and callbacks the retried downloads still need; it still nulls the
		// failed notification slot.
		releaseStatus(STATUS_FAILED);
		
		runDownloadList();
	}
	
	private LinkedList<SingleFileDownloader> mFailedDownloadList = new LinkedList<SingleFileDownloader>();
	
	protected abstract int getDownloaderType();
	protected abstract DownloadNotification getUpdatingNotification();
	protected abstract DownloadNotification getFinishedNotification();
	protected abstract DownloadNotification getFailedNotification();
	protected abstract DownloadNotification getInstallNotification(int id, String key, int count);

	protected File getDownloadDirectory(String key){
		return mContext.getFilesDir();
	}
	
	/**
	 * Registers an id as updating and shows the shared updating notification, creating it on first
	 * use; it does not touch the queue.
	 */
	protected void onStart(int id, String key, String displayName, IDownloaderCallback callback){
		
		mStatusIds[STATUS_UPDATING].add(id);
        mDisplayNameTable.put(id, displayName);
		mKeys.put(id, key);
		
		if(callback != null)
			mCallbackTable.put(id, callback);
		
		if(mNotification[STATUS_UPDATING] == null)
			mNotification[STATUS_UPDATING] = getUpdatingNotification();
		DownloadNotificationManager.getInst().notify(mNotification[STATUS_UPDATING]);
	}
	
	/**
	 * Messages carry the id in obj and the status in what: 200 is finished, 0 to 100 is progress
	 * with total in arg1 and progress in arg2, -1 or -3 is failed; other codes are ignored.
	 */
	private Handler mProgressHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int status = msg.what;
			int id = (Integer)msg.obj;
			if(status == 200){
				onFinished(id);
			}else if (status >= 0 && status <= 100) {//下载进度
				int total = msg.arg1;
				int progress = msg.arg2;
				onProgress(id, status, total, progress);
				
			}else if (status == -1 || status == -3) {
				onFailed(id);
			}
		}
	};
	
	protected void onProgress(int id, int status, int total, int progress){
		mProgress.put(id, new Pair<Integer, Integer>(total, progress));
	}
	
	/**
	 * Treats the finished id as the queue head, which holds because only the head runs. With no
	 * callback the id goes to install with a per-key install notification; SkinManager and the
	 * yellow page manager get the file and the id goes to install without a notification; any
	 * other callback gets the file, the id goes to finished and the shared finished notification
	 * is reused.
	 */
	protected void onFinished(int id){
		DownloadNotification notification = null;
		mStatusIds[STATUS_UPDATING].remove(id);

		// The shared updating notification goes away only when the last updating id leaves.
		if(mStatusIds[STATUS_UPDATING].isEmpty()){
			DownloadNotificationManager.getInst().cancel(mNotification[STATUS_UPDATING]);
			mNotification[STATUS_UPDATING] = null;
		}		
		
		IDownloaderCallback callback = mCallbackTable.get(id);
		if(callback == null){
			mStatusIds[STATUS_INSTALL].add(id);
			String key = mKeys.get(id);
			// Falls back to the head's key when mKeys has none; that head is still the finished
			// download because it is popped only further down.
			if(key == null && !mDownloaderList.isEmpty())
				key = mDownloaderList.getFirst().getKey();
			notification = getInstallNotification(id, key, 2);
			if(notification != null && key != null)
				mInstallNotifications.put(key, notification);
		}else{
			if(callback == SkinManager.getInstance()){
				mStatusIds[STATUS_INSTALL].add(id);
				callback.onFileDownloaded(mTargetFileTable.get(id), mDisplayNameTable.get(id));
				mCallbackTable.remove(id);
			}else if(callback == AppContext2.getInstance().getCallerIdModel().getYellowPageManager()){
				mStatusIds[STATUS_INSTALL].add(id);
				callback.onFileDownloaded(mTargetFileTable.get(id), mDisplayNameTable.get(id));
				mCallbackTable.remove(id);
			}else {
				mStatusIds[STATUS_FINISHED].add(id);
				callback.onFileDownloaded(mTargetFileTable.get(id), mDisplayNameTable.get(id));
				mCallbackTable.remove(id);
				if(mNotification[STATUS_FINISHED] == null)
						mNotification[STATUS_FINISHED] = getFinishedNotification();
				notification = mNotification[STATUS_FINISHED];
			}
		}
		
		// The key entry is dropped here, so the same key can be requested again while the id still
		// sits in its new status set.
		mProgress.remove(id);
		mKeys.remove(id);

        if(!mDownloaderList.isEmpty()){
			mDownloaderList.removeFirst();
		}
		runDownloadList();

		// notification stays null on the SkinManager and yellow page paths, and on the install
		// path when the subclass returns none.
		if( mNeedNotification ) {
			DownloadNotificationManager.getInst().notify(notification);
		}
	}

	public void setNeedNotification( boolean need ) {
		mNeedNotification = need;
	}
	
	/**
	 * Mirrors onFinished for failures: the head moves to mFailedDownloadList so retry can reset
	 * and requeue it, and the next download starts.
	 */
	protected void onFailed(int id){
		mStatusIds[STATUS_UPDATING].remove(id);
		
		mProgress.remove(id);
		mKeys.remove(id);
		if(mStatusIds[STATUS_UPDATING].isEmpty()){
			DownloadNotificationManager.getInst().cancel(mNotification[STATUS_UPDATING]);
			mNotification[STATUS_UPDATING] = null;
		}		

		// Reusing an existing failed notification clears its defaults, so only the first failure
		// of a batch gets the defaults the subclass set.
		if(mNotification[STATUS_FAILED] == null)
			mNotification[STATUS_FAILED] = getFailedNotification();
		else
			mNotification[STATUS_FAILED].notification.defaults = 0;
		mStatusIds[STATUS_FAILED].add(id);
		
		if(!mDownloaderList.isEmpty())
			mFailedDownloadList.add(mDownloaderList.removeFirst());
		runDownloadList();
		
		// When notifications are hidden the callback hears of the failure directly; otherwise only
		// the failed notification reports it.
		if (!mNeedShowNotification) {
			IDownloaderCallback callback = mCallbackTable.get(id);
			if(callback != null)
				callback.OnFileDownloadFailed(mTargetFileTable.get(id));
		} else {
			DownloadNotificationManager.getInst().notify(mNotification[STATUS_FAILED]);
		}
	}
	
	/**
	 * releaseStatus also nulls the updating slot, drops the per-id entries of every updating id
	 * and may release the downloader.
	 */
	protected void onCancel(){
		if(mNotification[STATUS_UPDATING] != null)
			DownloadNotificationManager.getInst().cancel(mNotification[STATUS_UPDATING]);
		
		releaseStatus(STATUS_UPDATING);
		mProgress.clear();	
	}
	
	/**
	 * Cancels the shared updating notification even if other ids are still updating, and
	 * releaseStatus then nulls that slot.
	 */
	protected void onCancel(int id){
		if(mNotification[STATUS_UPDATING] != null)
			DownloadNotificationManager.getInst().cancel(mNotification[STATUS_UPDATING]);
		
		releaseStatus(STATUS_UPDATING, id);
		mProgress.remove(id);
	}
	
	protected String getFullName(String key){
		return key;
	}
	
	/**
	 * Action 0 runs and 1 cancels a notification; types up to STATUS_FAILED use the shared slot
	 * for that status, higher types use the install notification stored for the key. Other actions
	 * do nothing.
	 */
	public void processPendingIntent(int action, int type, String key){
		if(type <= STATUS_FAILED){
			if(action == 0){
				if(mNotification[type] != null)
					mNotification[type].run();
			}else if(action == 1){
				if(mNotification[type] != null)
					mNotification[type].cancel();
			}
		}else{
			DownloadNotification notification = mInstallNotifications.get(key);
			if(notification != null){
				if(action == 0)
					notification.run();
				else if(action == 1)
					notification.cancel();
			}
		}
	}
	
	/**
	 * Joins the non-empty display names of a status in HashSet order with the resource separator,
	 * then trims the trailing one; with a two-character separator, names A and B build a string of
	 * length 6 that is cut to 4. Returns an empty string when no id has a name.
	 */
	protected String getFilenames(int status){
		HashSet<Integer> ids = mStatusIds[status];
		if(ids.isEmpty()) return "";
		
		StringBuilder result = new StringBuilder();
		final String SPLIT_WORD = mContext.getString(R.string.split_word);
		for(int id : ids){
			String displayName = mDisplayNameTable.get(id);
			if(!TextUtils.isEmpty(displayName)){
				result.append(displayName).append(SPLIT_WORD);
			}
		}

		if(result.length() == 0) return "";
		result.setLength(result.length() - SPLIT_WORD.length());
		return result.toString();
	}
	
	protected int getCount(int status){
		return mStatusIds[status].size();
	}
	
	/**
	 * For statuses below install, nulls the shared slot and deletes the per-id name, file, key and
	 * callback entries before the ids leave the set, since the ALL_ID loop reads that set. Install
	 * ids only leave the set; their install notifications stay in mInstallNotifications. When no
	 * shared or install notification remains, DownloadManager releases this downloader type.
	 */
	protected void releaseStatus(int status, int id){
		if(status < STATUS_INSTALL){
			mNotification[status] = null;
			if(id == ALL_ID)
				for(int i : mStatusIds[status]){
					mDisplayNameTable.remove(i);
					mTargetFileTable.remove(i);
					mKeys.remove(i);
					mCallbackTable.remove(i);
				}
			else{
				mDisplayNameTable.remove(id);
				mTargetFileTable.remove(id);
				mKeys.remove(id);
				mCallbackTable.remove(id);
			}
			
			if(status == STATUS_FAILED)
				mFailedDownloadList.clear();
		}
		if(id == ALL_ID)
			mStatusIds[status].clear();
		else
			mStatusIds[status].remove(id);

		boolean noNotication = true;
		for(int i = 0; i < STATUS_INSTALL; i++)
			if(mNotification[i] != null){
				noNotication = false;
				break;
			}
		if(noNotication && mInstallNotifications.isEmpty()){
			releaseDownloader();
		}
	}
	
	protected void releaseStatus(int status){
		releaseStatus(status, ALL_ID);
	}

	private void releaseDownloader(){
		DownloadManager.getInstance().releaseDownloader(getDownloaderType());
	}
	
	protected File getFile(int id){
		return mTargetFileTable.get(id);
	}
	
	/**
	 * onFinished passes the finished file and display name; onFailed passes the target file only
	 * when notifications are hidden.
	 */
	public interface IDownloaderCallback {
		public void onFileDownloaded(File file, String displayName);
		public void OnFileDownloadFailed(File file);
	}

}
