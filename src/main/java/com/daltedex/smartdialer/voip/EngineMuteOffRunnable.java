/*
 * Runnable that calls setDirectCallFlag(false) on the binder's VoipService.
 */
package com.daltedex.smartdialer.voip;

class EngineMuteOffRunnable implements Runnable {

    EngineMuteOffRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.setDirectCallFlag(false);
    }

    final VoipService.VoipBinder owner;
}
