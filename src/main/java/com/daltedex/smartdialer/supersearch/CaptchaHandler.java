/*
 * Turns a message with code 200 into the activity's captcha dialog, reading the image from the
 * app's private files.
 */
package com.daltedex.smartdialer.supersearch;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.File;

class CaptchaHandler extends Handler {
    final SuperSearchActivity activity;

    CaptchaHandler(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == 200){
            // Must match the file name that CaptchaResultListener downloads the image into.
            File captchaFile = AppContext2.getContext().getFileStreamPath("captcha_file.gif");
            activity.showCaptchaDialog(captchaFile);
        }
    }
}
