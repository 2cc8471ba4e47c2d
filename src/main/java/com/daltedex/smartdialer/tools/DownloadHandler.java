/*
 * Turns download status messages into calls on the owning download task. The what field carries
 * the status: -1 fails, 0 starts, and 200 succeeds. Values 1 to 100 report progress, with the
 * current and maximum amounts in arg1 and arg2. -3 shows a no-space toast and then fails. Any
 * other value is ignored.
 */
package com.daltedex.smartdialer.tools;

import android.os.Handler;
import android.os.Message;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

class DownloadHandler
        extends Handler {
    final AppUpdater.DownloadTask owner;

    DownloadHandler(AppUpdater.DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int message = msg.what;
        if (message == -1) {
            this.owner.onDownloadFailed();
        } else if (message == 0) {
            this.owner.onDownloadStart();
        } else if (message == 200) {
            this.owner.onDownloadSuccess();
            // The finished file path and the stored update URL are reported only once
            // PresentationHelper has been initialised.
            if (PresentationHelper.isInitialized()) {
                PresentationHelper.getInstance().reportDownloadFinished(PrefUtil.getKeyString("update_apk_url", null),
                                                                        this.owner.apkFile.getAbsolutePath());
            }
        } else if ((message >= 0) && (message <= 100)) {
            int current = msg.arg1;
            int max = msg.arg2;
            this.owner.updateProgress(message, current, max);
        } else if (message == -3) {
            ToastUtil.showToast(AppContext2.getContext(), AppContext2.getContext().getString(R.string.download_app_failed_no_space), 1);
            this.owner.onDownloadFailed();
        }
    }
}
