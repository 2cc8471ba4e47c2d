/*
 * Turns the status codes in msg.what into calls on one AppDownloader. 0 starts the notification, 1
 * to 100 is progress, 200 is success and -1 is failure. -3 is failure for lack of space and also
 * shows a toast. Other codes are ignored.
 */
package com.daltedex.smartdialer.inappmessage;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

class DownloadHandler extends Handler {
    final AppDownloader downloader;

    DownloadHandler(AppDownloader appDownloader) {
        super();
        this.downloader = appDownloader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        ((Integer) msg.obj).intValue();
        // 0 is tested first, so it never reaches the progress branch below, whose range also
        // includes 0.
        if (what == 0) {
            this.downloader.showProgressNotification();
        } else {
            if (what == 200) {
                this.downloader.onDownloadSuccess();
            } else {
                if ((what >= 0) && (what <= 100)) {
                    // For progress messages, arg1 and arg2 carry the total size and the end
                    // position.
                    final int totalSize = msg.arg1;
                    final int endPosition = msg.arg2;
                    this.downloader.updateProgress(what, totalSize, endPosition);
                } else {
                    if (what == -1) {
                        this.downloader.onDownloadFailed();
                    } else {
                        if (what == -3) {
                            ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.download_app_failed_no_space), 1);
                            this.downloader.onDownloadFailed();
                        }
                    }
                }
            }
        }
    }
}
