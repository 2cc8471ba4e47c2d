package com.daltedex.smartdialer.oncall;

/**
 * After an outgoing call ended, offers the wizard that makes this app the phone's dialer, once
 * the call screen has gone.
 */
class DelayedTrigger implements Runnable {
    final OnCallLocController controller;

    DelayedTrigger(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.showTakeOverWizard();
    }
}
