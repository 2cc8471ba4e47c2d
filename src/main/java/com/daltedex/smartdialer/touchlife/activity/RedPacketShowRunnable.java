package com.daltedex.smartdialer.touchlife.activity;

class RedPacketShowRunnable implements Runnable {

    final FindNewsListActivity activity;

    RedPacketShowRunnable(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps showRedPacket so it can be posted or scheduled as a Runnable.
        activity.redPacketManager.showRedPacket();
    }
}
