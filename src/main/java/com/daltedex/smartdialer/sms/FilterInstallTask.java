/*
 * Installs a downloaded filter. It copies the temp file to "<name>.filter.new", replaces
 * "<name>.filter" with it by rename, and records the new version under "<name>_version_key".
 * Whenever the temp file existed, the temp file is then removed and the filter manager reloads the
 * filter. The task runs on a thread started by FilterDownloadHandler after a successful download.
 */
package com.daltedex.smartdialer.sms;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FilterInstallTask implements Runnable {

    final SmsModelUpdater.FilterDownloadHandler handler;

    FilterInstallTask(SmsModelUpdater.FilterDownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        /*
         * Copy the downloaded temp file over the filter file in the app's files dir,
         * then have the filter reloaded.
         */
        String srcFile = handler.filterName + ".filter.temp";
        File tempFile = AppContext2.getContext().getFileStreamPath(srcFile);
        // If the temp file is absent, nothing happens, not even a reload.
        if (tempFile.exists()) {
            File dataFile = AppContext2.getContext().getFileStreamPath(handler.filterName + ".filter");
            File newFile = AppContext2.getContext().getFileStreamPath(handler.filterName + ".filter.new");
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                // Copying into a .new file first leaves the live filter file intact until the copy
                // completes; only the delete-and-rename step touches it.
                fos = new FileOutputStream(newFile);
                fis = new FileInputStream(tempFile);
                FileUtil.copyStream(fis, fos);
                // The streams are closed before the rename; the finally block closes them again
                // through FileUtil.close.
                fos.close();
                fis.close();
                if (dataFile.exists()) {
                    dataFile.delete();
                }
                // A failed rename is turned into an IOException so the catch path deletes the .new
                // file and the stored version stays unchanged.
                if (!newFile.renameTo(dataFile)) {
                    throw new IOException("rename failed");
                }
                DebugLog.logVerbose("SmsModelUpdater", "filter file %s update successfully", handler.filterName);

                // The version is saved only after the rename succeeds, so a failed install keeps
                // the old number and a later check can schedule the download again.
                PrefUtil.setKey(handler.filterName + "_version_key", handler.version);
            } catch (IOException e) {
                DebugLog.logVerbose("SmsModelUpdater", "filter file %s update failed: %s", handler.filterName, e.getMessage());
                newFile.delete();
                // The finally block still runs after this return, so the temp file is deleted and
                // the filter reloaded on failure too.
                return;
            } finally {
                FileUtil.close(fos);
                FileUtil.close(fis);
                tempFile.delete();
                AppContext2.getInstance().getSmsFilterManager().loadFilterList(handler.filterName);
            }
        }
    }
}
