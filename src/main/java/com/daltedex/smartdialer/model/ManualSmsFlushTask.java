package com.daltedex.smartdialer.model;

/**
 * Started after the user moved messages to the blocked list by hand: uploads the recorded
 * decisions at once.
 */
class ManualSmsFlushTask implements Runnable {
    final SmsModel.DeleteSmsTask owner;

    ManualSmsFlushTask(SmsModel.DeleteSmsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SmsSyncTask.flush(AppContext2.getInstance().getSmsModel(), 1);
    }
}
