package com.daltedex.smartdialer.oncall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main thread what the record timer asks for: message -1 counts one more second of
 * recording and shows the elapsed time.
 */
class ToastHandlerCallback extends Handler {
    final CallDisplayView view;

    ToastHandlerCallback(CallDisplayView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1 && view.recording) {
            view.counter++;
            view.recordHintOrTimer.setText(CallRecordUtils.formatDuration(view.counter));
        }
    }
}
