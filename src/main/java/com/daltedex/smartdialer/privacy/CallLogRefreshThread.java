/*
 * Calls PrivatePasswordUtil.restorePasswordFromFile on its own thread once started.
 */
package com.daltedex.smartdialer.privacy;

final class CallLogRefreshThread extends Thread {
    CallLogRefreshThread() {}

    @Override
    public void run() {
        PrivatePasswordUtil.restorePasswordFromFile();
    }
}
