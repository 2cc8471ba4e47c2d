package com.daltedex.smartdialer.websearch;

/**
 * Starts the progress bar fade on the caller's thread.
 */
class StartAnimationTask2 implements Runnable {

    final ExternalLinkWebViewActivity activity;

    StartAnimationTask2(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void run() {
        activity.progressBar.startAnimation(activity.fadeAnimation);
    }
}
