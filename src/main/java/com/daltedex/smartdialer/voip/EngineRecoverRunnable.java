/*
 * Runnable that makes the binder's VoipService run answerCall.
 */
package com.daltedex.smartdialer.voip;

class EngineRecoverRunnable implements Runnable {

    EngineRecoverRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.answerCall();
    }

    final VoipService.VoipBinder owner;
}
