/*
 * Reloads the call log list whenever the call log model reports a change, by running a new query
 * task for the slide's numbers.
 */
package com.daltedex.smartdialer.privacy;

import com.daltedex.smartdialer.model.ModelCalllog;

class CallLogChangeListener implements ModelCalllog.CalllogChangeListener {
    final CallLogSlide calllogSlide;

    CallLogChangeListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public void onCalllogChanged() {
        new CallLogSlide.CallLogTask(calllogSlide, CallLogSlide.CallLogTask.OPERATION_QUERY,
                calllogSlide.numbers, 0).execute();
    }
}
