/*
 * Captures every argument of one skin download so it can run later, for example from a handler.
 * When run, it asks the DownloadManager singleton to fetch the APK named after the skin's package.
 */
package com.daltedex.smartdialer.attached;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.MultiPackDownloader;

class SkinDownloadRunnable implements Runnable {
    final SkinManager owner;
    final SkinPackage skinPackage;
    final String targetDir;
    final String fileName;
    final String displayName;
    final boolean replace;
    final MultiPackDownloader.IDownloaderCallback downloadCallback;

    SkinDownloadRunnable(SkinManager skinManager, SkinPackage skin, String dir, String name,
                         String display, boolean replaceExisting, MultiPackDownloader.IDownloaderCallback callback) {
        owner = skinManager;
        skinPackage = skin;
        targetDir = dir;
        fileName = name;
        displayName = display;
        replace = replaceExisting;
        downloadCallback = callback;
    }

    @Override
    public void run() {
        // The remote path is a fixed base followed by the package name and ".apk". The local path
        // is a plain concatenation of targetDir and fileName, so targetDir must already end with a
        // separator.
        DownloadManager.getInstance().downloadSkin("https://dialer.cdn.example/APP_SKINS/apks/new/" + skinPackage.getPackageName() + ".apk",
                targetDir + fileName, displayName, replace, downloadCallback);
    }
}
