package com.daltedex.smartdialer.telephony;

final class DualSimManagerInitRunnable implements Runnable {
    @Override
    public void run() {
        // Wraps the static initialization so it can be handed to a thread or executor.
        DualSimManager.initialize();
    }
}
