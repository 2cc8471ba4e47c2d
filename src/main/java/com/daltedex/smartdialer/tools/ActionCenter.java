package com.daltedex.smartdialer.tools;

/**
 * What the launcher shows of the call log: after the call log changed, the missed-call badge and
 * notification are rechecked when a recheck is pending.
 */
public class ActionCenter {

    public void update(int changeType) {
        MissedCallCleaner.recheckMissedCalls();
    }
}
