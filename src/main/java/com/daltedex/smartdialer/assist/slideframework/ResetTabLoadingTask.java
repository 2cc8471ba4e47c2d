/*
 * Runnable that sets the given page's sliding flag back to false when run.
 */
package com.daltedex.smartdialer.assist.slideframework;

class ResetTabLoadingTask implements Runnable {

    final TMainTabPage tabPage;

    ResetTabLoadingTask(TMainTabPage page) {
        tabPage = page;
    }

    @Override
    public void run() {
        tabPage.sliding = false;
    }
}
