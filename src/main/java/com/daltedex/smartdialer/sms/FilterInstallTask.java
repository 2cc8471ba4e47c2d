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
        if (tempFile.exists()) {
            File dataFile = AppContext2.getContext().getFileStreamPath(handler.filterName + ".filter");
            if (dataFile.exists()) {
                dataFile.delete();
            }
            try {
                FileOutputStream fos;
                fos = new FileOutputStream(dataFile);
                FileInputStream fis = new FileInputStream(tempFile);
                FileUtil.copyStream(fis, fos);
                fos.close();
                fis.close();
                DebugLog.logVerbose("SmsModelUpdater", "filter file %s update successfully", handler.filterName);

                PrefUtil.setKey(handler.filterName + "_version_key", handler.version);
            } catch (IOException e) {
                return;
            } finally {
                tempFile.delete();
                AppContext2.getInstance().getSmsFilterManager().loadFilterList(handler.filterName);
            }
        }
    }
}
