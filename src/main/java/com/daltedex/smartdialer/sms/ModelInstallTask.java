package com.daltedex.smartdialer.sms;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Copies the downloaded temp model beside the active model file and swaps it in,
 * then removes the temp file and reloads the model.
 */
class ModelInstallTask implements Runnable {

    final SmsModelUpdater.ModelDownloadHandler modelInfo;

    ModelInstallTask(SmsModelUpdater.ModelDownloadHandler modelInfo) {
        this.modelInfo = modelInfo;
    }

    @Override
    public void run() {
        File temp = AppContext2.getContext().getFileStreamPath("model.rom.temp");
        if (!temp.exists())
            return;

        File target = AppContext2.getContext().getFileStreamPath("model.rom");
        File newFile = AppContext2.getContext().getFileStreamPath("model.rom.new");

        FileOutputStream out;
        try {
            out = new FileOutputStream(newFile);
            FileInputStream in = new FileInputStream(temp);
            FileUtil.copy(in, out);
            out.close();
            in.close();
            if (target.exists())
                target.delete();
            if (!newFile.renameTo(target))
                throw new IOException("rename failed");
            DebugLog.logDebug("SmsModelUpdater", "model file update successfully");
            PrefUtil.setKey("current_used_sms_model_version", modelInfo.version);

        } catch (IOException e) {
            // the active model stays; the partial copy and the temp file are removed
            newFile.delete();
        } finally {
            temp.delete();
            AppContext2.getInstance().getSmsModelManager().loadKeywordsAndReload();
        }
    }
}
