package com.daltedex.smartdialer.model.sync;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Starts a pass of the call log mirror, for example once the call log may be read.
 */
public class SyncHelper {

    /** Wakes the call log synchronizer, as a change of the system call log would. */
    public static void syncCalllog(boolean selfChange) {
        AppContext2.getInstance().getCallLogSynchronizer().onChange(selfChange);
    }
}
