/*
 * Unpacks a downloaded caller-id archive, reloads the manager's databases and tells the manager's
 * listeners the outcome. unpackAndReload closes all open databases, extracts the archive and
 * reopens everything through the manager. onPostExecute turns a null result into the manager's
 * download-failed path, and a file name into onDownloadSucceeded calls on each listener.
 */
package com.daltedex.smartdialer.yellowpage;

import android.annotation.SuppressLint;

import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;

class PackageUnzipTask extends CustomAsyncTask {

    final YellowPageManager manager;
    final File file;

    PackageUnzipTask(YellowPageManager manager, File file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return unpackAndReload((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result == null) {
            manager.OnFileDownloadFailed(file);
        } else {
            notifyListeners((String) result);
        }
    }

    protected String unpackAndReload(Void... params) {
        String fileName = file.getName();
        DebugLog.logDebug(YellowPageManager.class, "onFileDownloaded %s", file.getName());
        boolean unzipped = false;
        try {
            synchronized (this) {
                // Databases are closed before extraction so that their files can be replaced, and
                // reload opens them again afterwards, also when extraction failed.
                manager.clearAll();
                unzipped = manager.unzipPackage(file);
            }
        } catch (Exception e) {
            DebugLog.logError(YellowPageManager.class, e.getMessage());
        }
        manager.reload();
        // Returns null when the archive could not be unpacked, so onPostExecute reports a failure.
        return unzipped ? fileName : null;
    }


    @SuppressLint("DefaultLocale")
    protected void notifyListeners(String result) {
        // Drops the last extension, so "2100.zip" is reported as "2100", the same way
        // OnFileDownloadFailed names a failure.
        String db_name = result.substring(0, result.lastIndexOf('.'));
        if (manager.listeners != null) {
            // Iterates over a shallow copy, so a listener that adds or removes listeners in its
            // callback doesn't disturb the loop.
            ArrayList<YellowPageManager.DownloadListener2> modifiedListeners = (ArrayList<YellowPageManager.DownloadListener2>) manager.listeners.clone();
            for (YellowPageManager.DownloadListener2 l : modifiedListeners) {
                l.onDownloadSucceeded(db_name);
            }
        }
    }
}
