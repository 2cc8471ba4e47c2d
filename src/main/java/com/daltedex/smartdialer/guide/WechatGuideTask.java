package com.daltedex.smartdialer.guide;

import android.os.Handler;
import android.os.Looper;

/**
 * The delayed start of the WeChat public account guide: when it runs, the overlay is added on
 * the main thread. from names the screen that asked for the guide.
 */
class WechatGuideTask implements Runnable {

    final String from;

    WechatGuideTask(String from) {
        this.from = from;
    }

    @Override
    public void run() {
        WechatGuideRunner runner = new WechatGuideRunner(this);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runner.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runner);
        }
    }
}
