/*
 * Main-thread step posted by MockVoipGuideTask. It shows the task's dialog with the owner's name,
 * number and flags, sends the free-call, single-SIM and cancel views to the task's listener, and
 * blocks dismissal by outside taps.
 */
package com.daltedex.smartdialer.telephony;

class MockVoipGuideRunnable implements Runnable {

    final MockVoipGuideTask task;

    MockVoipGuideRunnable(MockVoipGuideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.bannerView.show(task.owner.displayName, task.owner.phoneNumber, null, 0, task.owner.flags);
        task.bannerView.getFreeCallView().setOnClickListener(task.clickListener);
        task.bannerView.getSingleSimButton().setOnClickListener(task.clickListener);
        task.bannerView.getCancelView().setOnClickListener(task.clickListener);
        task.bannerView.disableOutsideCancel();
    }
}
