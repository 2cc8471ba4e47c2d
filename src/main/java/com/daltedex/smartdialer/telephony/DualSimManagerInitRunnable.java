package com.daltedex.smartdialer.telephony;

final class DualSimManagerInitRunnable implements Runnable {
    @Override
    public void run() {
        // Runs once the manager is built: starts the one-time check for newer cloud dual-SIM data.
        DualSimManager.startDualSimCheck();
    }
}
