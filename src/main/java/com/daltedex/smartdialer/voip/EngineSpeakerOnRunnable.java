/*
 * Runnable that makes the binder's VoipService run stopRecord.
 */
package com.daltedex.smartdialer.voip;

class EngineSpeakerOnRunnable implements Runnable {

    EngineSpeakerOnRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.stopRecord();
    }

    final VoipService.VoipBinder owner;
}
