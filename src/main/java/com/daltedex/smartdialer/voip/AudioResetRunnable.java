/*
 * Re-registers the audio receiver and then turns hands-free off, both on the owning
 * AudioConnectReceiver's context.
 */
package com.daltedex.smartdialer.voip;

class AudioResetRunnable implements Runnable {

    AudioResetRunnable(AudioConnectReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AudioUtils.registerAudioReceiver(owner.context);
        AudioUtils.setHandsFree(owner.context, false);
    }

    final AudioConnectReceiver owner;
}
