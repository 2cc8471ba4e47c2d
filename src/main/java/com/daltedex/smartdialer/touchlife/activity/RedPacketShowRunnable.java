package com.daltedex.smartdialer.touchlife.activity;

class RedPacketShowRunnable implements Runnable {

    final FindNewsListActivity activity;

    RedPacketShowRunnable(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Asks whether a bonus is waiting; the red packet calls back onBonusLoaded to show it.
        activity.redPacket.queryBonus();
    }
}
