package com.daltedex.smartdialer.tools.blockhistory;

/**
 * Closes the SMS slide's web panel when run.
 */
class HideSlideRunnable implements Runnable {
    final private SMSBlockSlide.JSHandler handler;

    HideSlideRunnable(SMSBlockSlide.JSHandler jsHandler) {
        handler = jsHandler;
    }

    @Override
    public void run() {
        // Hides the panel and the keyboard the same way the back key does.
        handler.slide.onBackPressed();
    }
}
