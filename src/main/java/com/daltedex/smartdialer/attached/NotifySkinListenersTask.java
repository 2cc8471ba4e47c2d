/*
 * Runnable that passes one mount state to every ToggleListener in SkinStatusReceiver's shared
 * static list, in list order.
 */
package com.daltedex.smartdialer.attached;

class NotifySkinListenersTask implements Runnable {

    final SkinStatusReceiver receiver;
    final boolean mount;

    NotifySkinListenersTask(SkinStatusReceiver receiver, boolean mount) {
        this.receiver = receiver;
        this.mount = mount;
    }

    @Override
    public void run() {
        for (ToggleListener listener : SkinStatusReceiver.listeners) {
            listener.onStateChanged(mount);
        }
    }
}
