package com.daltedex.smartdialer.model;

/**
 * Started after each incoming message was checked: uploads the recorded filter decisions once
 * enough of them are waiting.
 */
class AutoSmsFlushTask implements Runnable {
    static final int FLUSH_COUNT = 10;
    final SmsModel owner;

    AutoSmsFlushTask(SmsModel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SmsSyncTask.flush(owner, FLUSH_COUNT);
    }
}
