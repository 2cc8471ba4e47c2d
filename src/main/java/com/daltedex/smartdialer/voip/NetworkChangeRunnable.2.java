package com.daltedex.smartdialer.voip;

class NetworkChangeRunnable implements Runnable {
    NetworkChangeRunnable(NetworkChangeReceiver2 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Runs on the owner's handler and refreshes the alert text and continue button.
        receiver.dialog.onNetworkChanged();
    }

    final NetworkChangeReceiver2 receiver;
}
