package com.daltedex.smartdialer.oncall;

/**
 * Shortly after an incoming call is answered, recording starts on its own when the user asked
 * for that (see CallDisplayView.shouldAutoRecord).
 */
class ConnectedDelayTask implements Runnable {
    final OnCallLocController controller;

    ConnectedDelayTask(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CallDisplayView toast = controller.toastView;
        if (toast != null && !toast.isRecording() && toast.shouldAutoRecord()) {
            toast.delayShowRecord();
        }
    }
}
