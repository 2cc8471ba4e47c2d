/*
 * Runnable that shows the WeChat guide overlay through WechatPublicGuide.showWechatGuide when run.
 */
package com.daltedex.smartdialer.guide;

class WechatGuideRunner implements Runnable {

    final WechatGuideTask task;

    WechatGuideRunner(WechatGuideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        WechatPublicGuide.showWechatGuide();
    }
}
