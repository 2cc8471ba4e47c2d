/*
 * Downloads an app package into the app's files directory and hands it to the installer, mirroring
 * progress in a status notification and in an optional DownloadCallback. startDownload checks the
 * static isUpdating flag and the network, then builds a DownloadTask. If the file already exists,
 * the task installs it at once; otherwise it creates a DownloadHandler around itself and starts
 * the thread, whose SingleFileDownloader is given that handler. The task's start, progress,
 * success, failure and cancel methods keep the static flags and the notification in step.
 * Broadcast receivers tied to the notification let the user cancel or retry, and a later
 * connectivity change that leaves no usable network cancels and fails the download.
 */
package com.daltedex.smartdialer.tools;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PopupUtils;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;

public class AppUpdater {
    /**
     * Static, so shared by every AppUpdater. It is set by a start or a progress report and cleared
     * on success, failure or cancel; while it is set, startDownload refuses and run does nothing.
     */
    public static boolean isUpdating = false;
    /**
     * Cleared when a new download is requested and set on success or cancel, not on failure. While
     * it is set, updateProgress drops late progress reports.
     */
    public static boolean downloadFinished = false;
    private Context context;
    /**
     * Created by DownloadTask.createHandler before the task starts and passed to each downloader;
     * every startDownload that gets that far replaces it.
     */
    private Handler progressHandler;
    private DownloadTask downloadTask;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public static void checkForUpdate(Context context) {
        new UpdateCheckTask(context).execute();
    }

    /**
     * An update already in progress, or no network, shows a long toast and returns without
     * changing state. ensureTargetFile must run before the handler and thread are made, because it
     * sets the task's apkFile and may finish the job by installing an existing file.
     */
    public void startDownload(String url, boolean wifiOnly, DownloadCallback callback) {
        if (isUpdating) {
            ToastUtil.show(context, R.string.update_ongoing, Toast.LENGTH_LONG);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(context, R.string.update_no_network, Toast.LENGTH_LONG);
            return;
        }
        downloadFinished = false;
        downloadTask = new DownloadTask(url, wifiOnly, callback);
        if (downloadTask.ensureTargetFile(extractFileName(url))) {
            downloadTask.createHandler();
            downloadTask.start();
        }
    }

    private String extractFileName(String url) {
        // Takes the text after the last slash, so a URL ending in /files/app.apk gives app.apk; a
        // URL with no slash is used whole, since lastIndexOf returns -1.
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(int percent);

        void onComplete();

        void onFailed();

        void onCancel();
    }

    public static int STATUS_NONE = 0;
    public static int STATUS_ACTIVE = 1;
    public static int STATUS_PENDING = 2;
    public static int STATUS_FAILED = 3;
    /**
     * Static and replaced on every downloadFile call, so it refers to the most recent attempt's
     * downloader across all AppUpdater instances.
     */
    static SingleFileDownloader downloader;

    /**
     * One download job: it owns the notification and both receivers, and its methods carry out the
     * state changes for start, progress, success, failure and cancel.
     */
    class DownloadTask extends Thread {

        File apkFile;

        private boolean wifiOnly;
        private String url;
        private NotificationManager notificationManager;
        private Notification notification;
        private DownloadCallback callback;

        /**
         * cancelReceiver serves the cancel action and connectivity changes while progress shows.
         * continueReceiver serves retry or dismissal of the failure notification. Each is set to
         * null once unregistered.
         */
        UpdateActionReceiver cancelReceiver = null;
        UpdateActionReceiver continueReceiver = null;

        public DownloadTask(String url, boolean wifiOnly, DownloadCallback callback) {
            super();
            this.url = url;
            this.wifiOnly = wifiOnly;
            this.callback = callback;
        }

        /**
         * The guard is checked again on the worker thread: nothing runs if isUpdating is set, and
         * in Wi-Fi-only mode a mobile connection is not enough.
         */
        @Override
        public void run() {
            if (!isUpdating && (!wifiOnly && NetworkUtil.isNetworkAvailable() || wifiOnly && NetworkUtil.isWifi())) {
                downloadFile(url);
            }
        }

        /**
         * Same guard as run, but called from the retry broadcast, so downloadFile runs directly on
         * the receiver's call rather than on a new thread.
         */
        private void retryDownload() {
            if (!isUpdating && (!wifiOnly && NetworkUtil.isNetworkAvailable() || wifiOnly && NetworkUtil.isWifi())) {
                downloadFile(url);
            }
        }

        private void downloadFile(String url) {
            // The download manager is initialised lazily, with the updater's context, on first
            // use.
            if (!DownloadManager.isInitialized()) {
                DownloadManager.init(context);
            }
            // Every attempt gets a new downloader writing to the same apkFile and given the shared
            // progressHandler.
            downloader = new SingleFileDownloader(url, apkFile, 0, progressHandler);
            downloader.download();
        }

        /**
         * Stopping the transfer runs on a separate thread through CancelDownloadRunnable. The
         * callback, receiver cleanup and flags are updated at once, and downloadFinished then
         * makes updateProgress ignore later reports.
         */
        private void onDownloadCancelled() {
            Thread thread = new Thread(new CancelDownloadRunnable(this));
            thread.start();
            if (callback != null) {
                callback.onCancel();
            }

            if (cancelReceiver != null) {
                AppContext2.getContext().unregisterReceiver(cancelReceiver);
                cancelReceiver = null;
            }

            isUpdating = false;
            downloadFinished = true;
        }

        /**
         * @return Whether download is needed.
         */
        private boolean ensureTargetFile(String fileName) {
            // the app's own storage: no other app can replace the package before it is installed
            File file = AppContext2.getContext().getFilesDir();
            // An existing file counts as a finished download: onDownloadSuccess installs it, and
            // false tells startDownload not to start the thread.
            apkFile = new File(file, fileName);
            if (apkFile.exists()) {
                onDownloadSuccess();
                return false;
            }
            return true;
        }

        @SuppressLint("HandlerLeak")
        private void createHandler() {
            // Stored on the outer AppUpdater because downloadFile reads it from there; it must
            // exist before start.
            AppUpdater.this.progressHandler = new DownloadHandler(this);
        }

        /**
         * Setting isUpdating here makes further startDownload calls refuse before the first
         * progress report arrives.
         */
        final void onDownloadStart() {
            isUpdating = true;

            showStartNotification();

            if (callback != null) {
                callback.onStart();
            }
        }

        final void onDownloadSuccess() {
            // Mode 604 gives the owner read-write access and everyone else read-only access.
            FileUtil.chmod("604", apkFile.getAbsolutePath());

            isUpdating = false;
            DebugLog.logI(getClass(), "download app success");
            // The manager is still null when the file already existed, because no notification was
            // shown.
            if (notificationManager != null) {
                notificationManager.cancel(100);
            }
            PopupUtils.installApk(context, apkFile.getAbsolutePath());

            downloadFinished = true;

            if (callback != null) {
                callback.onComplete();
            }

            if (cancelReceiver != null) {
                AppContext2.getContext().unregisterReceiver(cancelReceiver);
                cancelReceiver = null;
            }
        }

        final void updateProgress(int percent, int downloadPos, int totalSize) {
            // Reports arriving after success or cancel are dropped. Otherwise each report redraws
            // the notification, sets isUpdating and informs the callback.
            if (downloadFinished) {
                return;
            }

            showProgressNotification(percent);

            isUpdating = true;

            if (callback != null) {
                callback.onProgress(percent);
            }
        }

        /**
         * Failure leaves downloadFinished false and turns the notification into a retry prompt.
         * The cancel receiver is dropped because showFailedNotification has just registered
         * continueReceiver.
         */
        final void onDownloadFailed() {
            isUpdating = false;

            showFailedNotification();

            if (callback != null) {
                callback.onFailed();
            }

            if (cancelReceiver != null) {
                AppContext2.getContext().unregisterReceiver(cancelReceiver);
                cancelReceiver = null;
            }
        }

        private void showFailedNotification() {
            // Nothing is shown if no start notification was built. Tapping the notification
            // broadcasts the continue action, which retries; dismissing it broadcasts
            // continue-cancel, which only unregisters the receiver.
            if (notification != null) {
                IntentFilter intentFilter = new IntentFilter();
                continueReceiver = new UpdateActionReceiver();
                intentFilter.addAction("com.daltedex.smartdialer.update_continue");
                intentFilter.addAction("com.daltedex.smartdialer.update_continue_cancel");

                AppContext2.getContext().registerReceiver(continueReceiver, intentFilter);

                Intent continueIntent = new Intent("com.daltedex.smartdialer.update_continue");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, continueIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;

                Intent cancelIntent = new Intent("com.daltedex.smartdialer.update_continue_cancel");
                PendingIntent cancelPendingIntentCut = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.deleteIntent = cancelPendingIntentCut;

                notification.contentView.setTextViewText(R.id.text, context.getString(R.string.download_app_failed));
                notificationManager.notify(100, notification);
            }
        }

        private void showProgressNotification(int percent) {
            if (notification != null) {
                // Progress means the download is running, so a retry receiver left from a failed
                // attempt is removed. The cancel receiver and delete intent are restored if
                // failure or cancel dropped them.
                if (continueReceiver != null) {
                    AppContext2.getContext().unregisterReceiver(continueReceiver);
                    continueReceiver = null;
                }

                if (cancelReceiver == null) {
                    cancelReceiver = new UpdateActionReceiver();

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.daltedex.smartdialer.update_cancel");
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                    AppContext2.getContext().registerReceiver(cancelReceiver, intentFilter);

                    Intent intent = new Intent("com.daltedex.smartdialer.update_cancel");
                    PendingIntent pendingIntentCut = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.deleteIntent = pendingIntentCut;
                }

                // The bar's maximum is 100, so percent is read as 0 to 100; the text is the
                // localized label followed by, for example, 42%.
                notification.contentView.setProgressBar(R.id.process, 100, percent, false);
                String message = context.getString(R.string.download_app_percentage) + percent + "%";
                notification.contentView.setTextViewText(R.id.text, message);
                notificationManager.notify(100, notification);
            }
        }

        private void showStartNotification() {
            // The manager is fetched once per task; every update reuses notification id 100.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AppUpdater.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // Cancelling first removes any earlier notification under that id, such as a failure
            // prompt.
            notificationManager.cancel(100);

            if (continueReceiver != null) {
                AppContext2.getContext().unregisterReceiver(continueReceiver);
                continueReceiver = null;
            }

            // buildNotification also registers a new cancelReceiver, and the bar starts at 2 of
            // 100.
            notification = buildNotification(context.getString(R.string.download_app_in_progress), 2);
            notification.contentView.setTextViewText(R.id.text, context.getString(R.string.download_app_in_progress));

            notificationManager.notify(100, notification);
        }

        private Notification buildNotification(String title, int percent) {
            // Every build registers the receiver for the cancel action and connectivity changes.
            cancelReceiver = new UpdateActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.daltedex.smartdialer.update_cancel");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppContext2.getContext().registerReceiver(cancelReceiver, intentFilter);

            Notification notification = null;
            // Newer platform levels build through NotificationCompat; older ones use the plain
            // constructor and get an empty broadcast as their content intent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.shortcut_icon);
                notification = builder.build();
            } else {
                notification = new Notification(R.drawable.shortcut_icon, title, System.currentTimeMillis());
                Intent notificationIntentContent = new Intent();
                notification.contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntentContent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Dismissing the notification broadcasts the cancel action to cancelReceiver.
            Intent cancelIntent = new Intent("com.daltedex.smartdialer.update_cancel");
            PendingIntent pendingIntentCut = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.deleteIntent = pendingIntentCut;

            // The custom layout supplies the progress bar and text views that later updates change
            // through contentView.
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_progress_widget);
            notification.contentView.setProgressBar(R.id.process, 100, percent, false);
            return notification;
        }

        private class UpdateActionReceiver extends BroadcastReceiver {
            /**
             * Counts connectivity broadcasts; the first is only counted, since registering for
             * this sticky action delivers the current state at once.
             */
            int connectivityChanges = 0;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.daltedex.smartdialer.update_cancel".equals(action)) {
                    onDownloadCancelled();
                }

                // After the first broadcast, losing the required network cancels the download and
                // then marks it failed, which shows the retry notification. The required network
                // is Wi-Fi in Wi-Fi-only mode and any network otherwise. A broadcast while the
                // network is still usable only increments the counter.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (connectivityChanges > 0 && (wifiOnly ? !NetworkUtil.isWifi() : !NetworkUtil.isNetworkAvailable())) {
                        onDownloadCancelled();
                        onDownloadFailed();
                    } else {
                        connectivityChanges++;
                    }
                }

                // Retry restarts the download and drops the retry receiver; dismissing the failure
                // notification only drops it.
                if ("com.daltedex.smartdialer.update_continue".equals(action)) {
                    retryDownload();
                    if (continueReceiver != null) {
                        AppContext2.getContext().unregisterReceiver(continueReceiver);
                        continueReceiver = null;
                    }
                }

                if ("com.daltedex.smartdialer.update_continue_cancel".equals(action)) {
                    if (continueReceiver != null) {
                        AppContext2.getContext().unregisterReceiver(continueReceiver);
                        continueReceiver = null;
                    }
                }
            }
        }
    }
}
