/*
 * Runnable that starts the activity's fadeAnimation on its progress bar; it touches views, so it
 * must run on the UI thread.
 */
package com.daltedex.smartdialer.websearch;

class ExternalLinkFadeOutTask implements Runnable {

    final ExternalLinkWebViewActivity activity;

    ExternalLinkFadeOutTask(ExternalLinkWebViewActivity outer) {
        this.activity = outer;
    }

    @Override
    public void run() {
        activity.progressBar.startAnimation(activity.fadeAnimation);
    }
}
