/*
 * Handles the install button of the red packet sign-in guide dialog. When the opt-in box is
 * ticked, it copies the bundled APK asset into app storage, starts installing it and records where
 * the install came from. In every case it then closes the dialog and reports the close event.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;

class RedPacketGuideInstallListener implements View.OnClickListener {

    final FindNewsListActivity activity;
    final boolean checked;
    final CheckedTextView checkBox;
    final ConfirmDialog dialog;

    RedPacketGuideInstallListener(FindNewsListActivity activity, boolean checked,
            CheckedTextView checkBox, ConfirmDialog dialog) {
        this.activity = activity;
        this.checked = checked;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Installs only when checked was false at construction and the box is ticked now; the
        // bundled APK asset is copied to the app's own storage first.
        if (!checked && checkBox.isChecked()) {
            File desFile = new File(activity.getFilesDir(), "TouchPalContact.apk");
            boolean isCopied = FileUtil.copyAssetToFile("TouchPalContact.apk", desFile);
            if (isCopied) {
                // Made readable by all so the package installer, which runs as another app, can
                // read a file kept in this app's private files directory.
                desFile.setReadable(true, false);
                PackageUtil.installApk(desFile.getPath());
            }
            // The stats record and the referrer are written even when the copy failed and no
            // install was started.
            StatsLogger.record("path_toutiao", "install_from", "from_sign_dialog");
            PackageUtil.saveReferrer("com.daltedex.smartdialer_ref", "from_sign_dialog");
        }
        dialog.dismiss();
        WebSearchStats.reportCustomEvent(String.format("native close_feeds_sign_red_packet_guide_one"));
    }
}
