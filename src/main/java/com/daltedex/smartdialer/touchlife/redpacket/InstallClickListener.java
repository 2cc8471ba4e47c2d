package com.daltedex.smartdialer.touchlife.redpacket;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;

/**
 * The install runs only when the package is absent and the box is ticked.
 */
final class InstallClickListener implements View.OnClickListener {
    final boolean isInstalled;
    final CheckedTextView checkBox;
    final ConfirmDialog dialog;

    InstallClickListener(boolean isInstalled, CheckedTextView checkBox, ConfirmDialog dialog) {
        this.isInstalled = isInstalled;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!isInstalled && checkBox.isChecked()) {
            final String fileName = "TouchPalContact.apk";
            File file = new File(v.getContext().getFilesDir(), fileName);
            // The bundled APK is copied out of assets first, to the app's own storage where no
            // other app can replace it, since the installer takes a file path. A failed copy
            // skips the install, but the stats and install source are still recorded.
            if (FileUtil.copyAssetToFile(fileName, file)) {
                file.setReadable(true, false);
                PackageUtil.installApk(file.getPath());
            }
            StatsLogger.record("path_toutiao", "install_from", "from_red_packet_detail");
            PackageUtil.markInstallSource("com.daltedex.smartdialer_ref", "from_red_packet_detail");
        }
        dialog.dismiss();
    }
}
