/*
 * On confirm, starts a task in OPERATION_DELETE mode, which removes every log matching the slide's
 * numbers. It then closes the dialog without waiting for the task.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class ClearConfirmListener implements View.OnClickListener {
    final CallLogSlide calllogSlide;

    ClearConfirmListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public void onClick(View v) {
        new CallLogSlide.CallLogTask(calllogSlide, CallLogSlide.CallLogTask.OPERATION_DELETE,
                calllogSlide.numbers, 0).execute();
        calllogSlide.clearDialog.dismiss();
    }
}
