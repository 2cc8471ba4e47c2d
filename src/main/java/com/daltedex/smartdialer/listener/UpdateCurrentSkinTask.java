/*
 * Fetches the latest skin version string from the server. When that version is above 5.8.2 and a
 * non-default skin is in use, downloads the skin's package into a folder named after the version,
 * unless the file already exists there.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.SkinPackage;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.io.File;

class UpdateCurrentSkinTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        final String LAST_COMPATIBLE_VERSION_URL = "http://dialer.cdn.example/APP_SKINS/apks/new/version";
        String str = HttpHelper.fetchLastLine(LAST_COMPATIBLE_VERSION_URL, false);
        String skin = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer"); // package
        // compareVersions("5.8.2", "5.9") returns -1, so 5.9 passes, while an equal or lower
        // version fails.
        boolean correctVersion = str != null && compareVersions("5.8.2", str) < 0;
        boolean validSkin = !"com.daltedex.smartdialer".equals(skin);
        if (str != null && correctVersion & validSkin) {
            SkinPackage skinPkg = SkinManager.getInstance().findSkinInfo(skin); // info
            String fileName = skin.substring(skin.lastIndexOf('/') + 1, skin.length());
            // Inserts the version as an extra folder. Skin "a/b/c.apk" with version "6.0" gives
            // fileName "c.apk" and fullName "b/6.0/c.apk". A skin without '/' gives "6.0/"
            // followed by the whole skin.
            String fullName = skin.substring(skin.indexOf('/') + 1,
                    skin.lastIndexOf('/') + 1) + str + "/" + fileName;

            File f = new File(fullName);

            // the server's version names one folder inside the skin's folder, never a way out of it
            boolean insideSkinFolder = str.indexOf('/') < 0 && !"..".equals(str);
            if (!f.exists() && skinPkg != null && insideSkinFolder) {
                // not exist
                if (!DownloadManager.isInitialized()) {
                    DownloadManager.init(AppContext2.getContext());
                }
                DownloadManager dm = DownloadManager.getInstance();
                String formatUrl = "http://dialer.cdn.example/APP_SKINS/apks/new/"
                        + skinPkg.getSkinName() + ".apk";

                dm.downloadSkin(formatUrl,
                        fullName,
                        PrefUtil.getKeyString("last_used_uncompatible_skin_display_name", ""),
                        false, null);
            }
        }
    }

    /**
     * Compares dot-separated numbers part by part, treating missing parts as 0, so "1.2" equals
     * "1.2.0" and "5.8.2" is below "5.10". If a part it reaches isn't a number, falls back to
     * String.compareTo on the untrimmed inputs.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
                int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
                if (x != y) return x < y ? -1 : 1;
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
