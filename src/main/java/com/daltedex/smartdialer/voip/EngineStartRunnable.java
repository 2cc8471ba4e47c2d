/*
 * Runnable that makes the binder's VoipService run set3GOnline.
 */
package com.daltedex.smartdialer.voip;

class EngineStartRunnable implements Runnable {

    EngineStartRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.set3GOnline();
    }

    final VoipService.VoipBinder owner;
}
