/*
 * Shows the dialer's IP suggestions with its display resource, and runs only while a call is
 * pending.
 */
package com.daltedex.smartdialer.telephony;

class CallMakerAction extends CallDialer.IpSuggestionTask {
    final CallDialer callMaker;

    CallMakerAction(CallDialer dialer) {
        // The qualified super call binds the inner IpSuggestionTask to this dialer.
        dialer.super();
        this.callMaker = dialer;
    }

    @Override
    public boolean shouldRun() {
        return callMaker.isCallPending;
    }

    @Override
    public void execute() {
        showSuggestions(callMaker.suggestions, callMaker.displayResId);
    }
}
