package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PackageUtil;

import java.io.File;

/**
 * The personal centre's install entry installs the bundled contacts app, as the sign-in guide
 * does, and records where the install came from.
 */
class InstallApkClickListener implements View.OnClickListener {
    final NewsPersonalCenterActivity activity;

    InstallApkClickListener(NewsPersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // the app's own storage: no other app can replace the package before it is installed
        File desFile = new File(activity.getFilesDir(), "TouchPalContact.apk");
        if (FileUtil.copyAssetToFile("TouchPalContact.apk", desFile)) {
            desFile.setReadable(true, false);
            PackageUtil.installApk(desFile.getPath());
        }
        StatsLogger.record("path_toutiao", "install_from", "from_personal_center");
        PackageUtil.saveReferrer("com.daltedex.smartdialer_ref", "from_personal_center");
    }
}
