/*
 * Runnable that passes the captured key character to the binder's VoipService playDigit.
 */
package com.daltedex.smartdialer.voip;

class EngineCharInputRunnable implements Runnable {

    EngineCharInputRunnable(VoipService.VoipBinder owner, char key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.service.playDigit(key);
    }

    final VoipService.VoipBinder owner;
    final char key;
}
