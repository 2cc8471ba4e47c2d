/*
 * Applies a skin by display name and then starts its special download. If an earlier download of
 * that name was recorded, its stored path is used, and an empty stored path applies nothing;
 * otherwise the given path is applied.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.smartdialer.attached.SkinManager;

import java.io.File;

public class SkinDownloadUtil {

    public static void applySkin(String path, String displayName) {
        boolean isDownloaded = PrefUtil.getKeyBoolean("sp_skin_downloaded_" + displayName, false);
        if (isDownloaded) {
            String downloadApkPath = PrefUtil.getKeyString("sp_skin_downloaded_path_" + displayName, "");
            if (!TextUtils.isEmpty(downloadApkPath)) SkinManager.getInstance().setSkin(downloadApkPath, true);
        } else {
            SkinManager.getInstance().setSkin(path, true);
        }

        PrefUtil.setKey("download_sp_skin_apk_path", getSkinTcsPath(displayName));
        PrefUtil.setKey("download_sp_skin_apk_display_name", displayName);
        SkinManager.getInstance().downloadSpSkin(displayName);
    }

    /**
     * Maps a name to a .tcs file in the skinV5 directory, so blue.apk becomes <skinV5>/blue.tcs;
     * every .apk in the name is replaced.
     */
    private static String getSkinTcsPath(String content){
        File file = StorageUtil.getDirectory("skinV5");
        String absolutePath = file.getAbsolutePath() + "/";
        return absolutePath + content.replace(".apk", ".tcs");
    }
}
