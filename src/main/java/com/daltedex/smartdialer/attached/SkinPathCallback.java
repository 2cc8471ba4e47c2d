/*
 * Download callback for special skins that records completion in shared preferences. The download
 * is always flagged as done under its display name. The file path becomes the active "skin" only
 * when that display name matches the one currently being downloaded.
 */
package com.daltedex.smartdialer.attached;

import com.daltedex.smartdialer.net.android.MultiPackDownloader;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.io.File;

class SkinPathCallback implements MultiPackDownloader.IDownloaderCallback {

    final SkinManager owner;

    SkinPathCallback(SkinManager skinManager)
    {
        owner = skinManager;
    }

    @Override
    public void onFileDownloaded(File file, String displayName)
    {
        PrefUtil.setKey("sp_skin_downloaded_" + displayName, true);
        // A missing entry defaults to a single space, so a callback with no download in progress
        // matches nothing.
        String downloadingDisplayName = PrefUtil.getKeyString("download_sp_skin_apk_display_name", " ");
        if (displayName.equals(downloadingDisplayName))
        {
            PrefUtil.setKey("skin", file.getAbsolutePath());
            PrefUtil.setKey("sp_skin_downloaded_path_" + displayName, file.getAbsolutePath());
        }
    }

    @Override
    public void OnFileDownloadFailed(File f)
    {
    }
}
