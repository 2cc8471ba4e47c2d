/*
 * Runnable whose only work is calling MissedCallCleaner.goHome() when run.
 */
package com.daltedex.smartdialer.tools;

final class CallLogInitTask implements Runnable {

    @Override
    public void run() {
        MissedCallCleaner.goHome();
    }

}
