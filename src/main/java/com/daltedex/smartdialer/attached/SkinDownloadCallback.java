/*
 * Download callback that applies a finished skin file through the SkinManager singleton and then
 * schedules LaunchSkinRunnable on the app handler. Failures are ignored.
 */
package com.daltedex.smartdialer.attached;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.MultiPackDownloader;

import java.io.File;

class SkinDownloadCallback implements MultiPackDownloader.IDownloaderCallback {

    final SkinManager owner;

    SkinDownloadCallback(SkinManager skinManager) {
        owner = skinManager;
    }

    @Override
    public void onFileDownloaded(File file, String skinPackageName) {
        SkinManager.getInstance().setSkin(file.getAbsolutePath(), false);

        // The startup screen is launched 300 ms after the skin is set rather than immediately.
        AppContext2.getInstance().getHandler().postDelayed(new LaunchSkinRunnable(this), 300L);
    }

    @Override
    public void OnFileDownloadFailed(File f) {
    }
}
