package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.listener.Callback;

/**
 * Refreshes the blocked-message slide when the add-to-whitelist dialog, offered after a message
 * was restored, invokes its callback.
 */
class SmsRestoreCallback implements Callback {
    private final SMSBlockSlide slide;

    SmsRestoreCallback(SMSBlockSlide slide) {
        this.slide = slide;
    }

    @Override
    public void call() {
        slide.refresh();
    }
}
