/*
 * Runnable that makes the binder's VoipService run toggleRecord.
 */
package com.daltedex.smartdialer.voip;

class EngineSpeakerOffRunnable implements Runnable {

    EngineSpeakerOffRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.toggleRecord();
    }

    final VoipService.VoipBinder owner;
}
