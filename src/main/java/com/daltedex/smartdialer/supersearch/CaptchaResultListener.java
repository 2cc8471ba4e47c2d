/*
 * Receives a fetched captcha and saves it on the activity so the later submit can send its id. It
 * then downloads the captcha image into a private file. The download reports to the activity's
 * handler, which opens the dialog.
 */
package com.daltedex.smartdialer.supersearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.CaptchaResult;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;

import java.io.File;

class CaptchaResultListener implements CaptchaTask.CaptchaCallback {
    final SuperSearchActivity activity;

    CaptchaResultListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaResult(CaptchaResult result) {
        // A null result, or one without an image URL, is ignored, so no dialog appears.
        if(result != null && !TextUtils.isEmpty(result.captchaUrl)){
            activity.captchaResult = result;
            File captchaFile = AppContext2.getContext().getFileStreamPath("captcha_file.gif");
            if(!DownloadManager.isInitialized()){
                DownloadManager.init(AppContext2.getContext());
            }
            // The handler must exist before it is handed to the downloader, which reports progress
            // through it.
            activity.createHandler();
            SingleFileDownloader downloader = new SingleFileDownloader(result.captchaUrl, captchaFile, 0, activity.handler);
            downloader.download();
        }
    }
}
