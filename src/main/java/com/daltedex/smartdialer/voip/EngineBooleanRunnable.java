/*
 * Runnable that calls hangup on the binder's VoipService with the captured boolean.
 */
package com.daltedex.smartdialer.voip;

class EngineBooleanRunnable implements Runnable {

    EngineBooleanRunnable(VoipService.VoipBinder owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        owner.service.hangup(enabled);
    }

    final VoipService.VoipBinder owner;
    final boolean enabled;
}
