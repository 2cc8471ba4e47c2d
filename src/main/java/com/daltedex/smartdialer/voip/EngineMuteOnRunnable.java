/*
 * Runnable that calls setDirectCallFlag(true) on the binder's VoipService.
 */
package com.daltedex.smartdialer.voip;

class EngineMuteOnRunnable implements Runnable {

    EngineMuteOnRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.setDirectCallFlag(true);
    }

    final VoipService.VoipBinder owner;
}
