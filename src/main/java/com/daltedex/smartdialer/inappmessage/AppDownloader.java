/*
 * Downloads an APK into the app's files directory in the background, shows its progress in a
 * notification, and can open the package installer when it finishes. start2 starts a
 * WaitForNetworkThread. That thread claims the URL in a static set shared by all instances, waits
 * for a suitable network and posts RetryDownloadTask to the app handler. RetryDownloadTask calls
 * startDownload, which hands the transfer to SingleFileDownloader with a DownloadHandler. The
 * handler's messages drive the notification and the finished and downloading flags that the
 * waiting thread polls. The URL leaves the shared set on success, on failure, or when no network
 * is found.
 */
package com.daltedex.smartdialer.inappmessage;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.RemoteViews;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.util.HashSet;

public class AppDownloader {
    private int notificationId;
    private NotificationManager notificationManager;

    private File apkFile;

    private Context context;
    /**
     * Static counter shared by all instances, so each notification shown gets its own id. The
     * first is 100 and the next is 101.
     */
    private static int nextNotificationId = 100;

    private DownloadCallback callback;
    private boolean openWhenDone;
    private Notification notification;

    private Handler handler;
    private String customFileName;

    private String appName;

    /**
     * Set only by onDownloadSuccess, and it ends the waiting thread's loop.
     */
    private boolean finished = false;
    /**
     * True from startDownload until success or failure. startDownload ignores calls while it is
     * set, and the waiting thread stops if it is still set after the 60-second sleep.
     */
    private boolean downloading = false;
    /**
     * When true, only a Wi-Fi connection counts as available; otherwise any connection does.
     */
    private boolean wifiOnly = false;

    String url;

    /**
     * URLs being handled by any instance, guarded by synchronizing on the set itself. A second
     * downloader for the same URL stops at once in WaitForNetworkThread.
     */
    private static HashSet<String> downloadingUrls = new HashSet<String>();

    public AppDownloader(Context context, String url, boolean openWhenDone, boolean wifiOnly, DownloadCallback cb) {
        this.url = url;
        callback = cb;
        this.context = context;
        customFileName = null;
        this.openWhenDone = openWhenDone;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Polls the network and starts the download through the app handler. After a failure it
     * retries for as long as a network stays available.
     */
    class WaitForNetworkThread extends Thread {
        final AppDownloader appDownloader = AppDownloader.this;

        private WaitForNetworkThread() {
        }

        @Override
        public void run() {

            // Set.add returns false for a URL that is already present, so only the first instance
            // for a URL goes on. A null URL also ends here.
            synchronized (AppDownloader.downloadingUrls) {
                if(null == AppDownloader.this.url || !AppDownloader.downloadingUrls.add(AppDownloader.this.url))
                    return;
            }

            // Example: the first pass posts the download and sleeps 60 s. If the download
            // succeeded, finished ends the loop. If it failed, downloading is false and the next
            // pass retries. If it is still running, the next pass broadcasts
            // failedDownloadingAction and stops, while the transfer itself carries on.
            while (!finished) {
                DebugLog.logInfo(getClass(), "enterring download app looper");
                if(downloading){
                    context.sendBroadcast(new Intent(ActionCallbackReceiver.failedDownloadingAction));
                    break;
                }

                if (((wifiOnly && NetworkUtil.isWifi()) || (!wifiOnly && NetworkUtil.isNetworkAvailable())) && !downloading) {

                    synchronized (AppDownloader.downloadingUrls) {
                        // This add has no effect, since this thread already added the URL before
                        // the loop.
                        AppDownloader.downloadingUrls.add(AppDownloader.this.url);
                    }

                    // startDownload runs on the app handler's thread rather than here, so the
                    // DownloadHandler it creates binds to that thread's looper.
                    AppContext2.getInstance().getHandler().post(new RetryDownloadTask(this));

                    try {
                        // Gives the transfer a minute before the loop checks the flags again.
                        sleep(60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    // With no usable network the URL is released so that a later attempt may claim
                    // it, and the failure is broadcast.
                    synchronized (AppDownloader.downloadingUrls) {
                        AppDownloader.downloadingUrls.remove(AppDownloader.this.url);
                    }
                    context.sendBroadcast(new Intent(ActionCallbackReceiver.failedDownloadAction));
                    break;
                }
            }
            DebugLog.logInfo(getClass(), "exit download app looper");
        }
    }

    public void start2() {
        new WaitForNetworkThread().start();
    }

    public interface DownloadCallback {
        void onStart();

        void onFinished(String apkPath, NotificationManager manager, int notificationId);
    }

    public void setFileName(String fileName) {
        customFileName = fileName;
    }

    /**
     * Starts one transfer unless one is already running. Any old file of the same name is deleted
     * first, so the download writes to a fresh file.
     */
    final void startDownload(String url) {
        if (downloading)
            return;
        downloading = true;

        // the app's own storage: no other app can replace the package before it is installed
        File root = AppContext2.getContext().getFilesDir();
        File theDir = new File(root, "updateDir");

        // mkdir creates only this last level, since getFilesDir already makes the parent
        // directory.
        if (!theDir.exists()) {
            theDir.mkdir();
        }
        theDir.setExecutable(true, false); // the installer, another app, passes it to read the package

        // notificationId is assigned only in showProgressNotification, which runs after this.
        // Without setFileName, the first download is therefore named DownloadApk_0.apk, and a
        // retry uses the id shown then, e.g. DownloadApk_100.apk.
        apkFile = new File(theDir, buildFileName());

        if (apkFile.exists()) {
            apkFile.delete();
        }

        initHandler();
        if (!DownloadManager.isInitialized())
            DownloadManager.init(context);
        // Progress and outcome arrive later as messages to handler; see DownloadHandler.
        new SingleFileDownloader(url, apkFile, 0, handler).download();
    }

    /**
     * Creates the handler once and reuses it for retries. A Handler built with no looper argument
     * binds to the calling thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        if (handler == null) {
            handler = new DownloadHandler(this);
        }
    }

    /**
     * Builds and posts the notification only on the first call. Retries therefore reuse the same
     * notification id, and onStart fires once per instance. FLAG_NO_CLEAR stops the user from
     * dismissing it while the download runs.
     */
    final void showProgressNotification() {
        if (notification == null) {
            String text;
            if (appName == null) {
                text = context.getString(R.string.download_app_in_progress);
            } else {
                text = String.format(context.getString(R.string.download_app_in_progress2), appName);
            }
            notification = new Notification(R.drawable.shortcut_icon, text, System.currentTimeMillis());
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_progress_widget);
            notification.contentView.setTextViewText(R.id.text, text);
            notification.contentView.setProgressBar(R.id.process, 100, 2, false);
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationId = nextNotificationId++;
            notificationManager.notify(notificationId, notification);
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * Relies on showProgressNotification having run first, since notification and
     * notificationManager are set there. Removing the URL and setting finished lets the waiting
     * thread end and lets another downloader claim the URL.
     */
    final void onDownloadSuccess() {
        synchronized (downloadingUrls) {
            downloadingUrls.remove(this.url);
        }
        notification.contentView.setTextViewText(R.id.text, context.getString(R.string.download_app_success));
        notificationManager.notify(notificationId, notification);
        finished = true;
        downloading = false;
        // The file sits in the app's private directory, so it is made readable by everyone for the
        // package installer, which runs as another app.
        apkFile.setReadable(true, false);
        DebugLog.logInfo(getClass(), "download app success");
        if (callback != null) {
            callback.onFinished(apkFile.getPath(), notificationManager, notificationId);
        }
        if (openWhenDone) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkFile.getPath()), "application/vnd.android.package-archive");
            context.startActivity(i);
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * progress is a percentage from 1 to 100, sent by DownloadHandler. Clearing AUTO_CANCEL undoes
     * what onDownloadFailed set, so a retried download's notification cannot be dismissed again.
     */
    final void updateProgress(int progress, int totalSize, int endPosition) {
        notification.contentView.setProgressBar(R.id.process, 100, progress, false);
        notification.flags &= (~Notification.FLAG_AUTO_CANCEL);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        String text;
        if (appName == null) {
            // Example: progress 42 gives the localized percentage text followed by "42%".
            text = context.getString(R.string.download_app_percentage) + progress + "%";
        } else {
            text = String.format(context.getString(R.string.download_app_percentage2), appName) + progress + "%";
        }
        notification.contentView.setTextViewText(R.id.text, text);
        notificationManager.notify(notificationId, notification);

    }

    /**
     * Releases the URL and clears downloading but leaves finished false. The waiting thread
     * therefore retries on its next pass if a network is available. The notification becomes
     * dismissable and cancels itself when tapped.
     */
    final void onDownloadFailed() {
        synchronized (downloadingUrls) {
            downloadingUrls.remove(this.url);
        }
        notification.contentView.setTextViewText(R.id.text, context.getString(R.string.download_app_failed));
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags &= (~Notification.FLAG_NO_CLEAR);
        notificationManager.notify(notificationId, notification);
        downloading = false;
    }

    private boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private String buildFileName() {
        if (customFileName != null)
            return customFileName;
        return "DownloadApk_" + notificationId + ".apk";
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

}
