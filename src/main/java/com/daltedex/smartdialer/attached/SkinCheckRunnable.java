/*
 * Defers a call to the skin manager's openSkinStore until the runnable is run.
 */
package com.daltedex.smartdialer.attached;

class SkinCheckRunnable implements Runnable {
    final SkinManager handler;

    SkinCheckRunnable(SkinManager skinManager) {
        handler = skinManager;
    }

    @Override
    public void run() {
        handler.openSkinStore();
    }
}
