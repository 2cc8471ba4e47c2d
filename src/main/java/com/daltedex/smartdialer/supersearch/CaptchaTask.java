/*
 * Fetches a captcha from the network engine on a background task and hands it to a callback once
 * the task completes.
 */
package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.net.CaptchaResult;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.thread.TTask;

public class CaptchaTask extends TTask {

    private CaptchaCallback callback;
    private CaptchaResult captchaResult;

    public CaptchaTask(int priority, boolean showprogress, CaptchaCallback callback) {
        super(priority, showprogress);
        this.callback = callback;
    }

    @Override
    protected void onExecute() {
        super.onExecute();
        // Kept in a field so that onCompleted can pass it to the callback.
        captchaResult = NetEngine.getInst().remoteCaptcha();
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        if (callback != null) {
            callback.onCaptchaResult(captchaResult);
        }
    }

    /**
     * Receives the fetched captcha; CaptchaResultListener checks it for null before using it.
     */
    public interface CaptchaCallback {
        void onCaptchaResult(CaptchaResult result);
    }
}
