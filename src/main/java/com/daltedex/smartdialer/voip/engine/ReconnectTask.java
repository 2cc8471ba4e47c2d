/*
 * Runnable that calls the engine's eventTimer when run and carries no other state.
 */
package com.daltedex.smartdialer.voip.engine;

class ReconnectTask implements Runnable {
    final VoipEngine engine;

    ReconnectTask(VoipEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.eventTimer();
    }
}
