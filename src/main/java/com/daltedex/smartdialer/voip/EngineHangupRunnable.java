/*
 * Runnable that makes the binder's VoipService run loadEdgeServers.
 */
package com.daltedex.smartdialer.voip;

class EngineHangupRunnable implements Runnable {

    EngineHangupRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.loadEdgeServers();
    }

    final VoipService.VoipBinder owner;
}
