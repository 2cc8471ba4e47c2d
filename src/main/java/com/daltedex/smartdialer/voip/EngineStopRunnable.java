/*
 * Runnable that makes the binder's VoipService run onNetworkChanged.
 */
package com.daltedex.smartdialer.voip;

class EngineStopRunnable implements Runnable {
    EngineStopRunnable(VoipService.VoipBinder owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.service.onNetworkChanged();
    }

    final VoipService.VoipBinder owner;
}
