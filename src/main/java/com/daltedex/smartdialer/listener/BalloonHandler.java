/*
 * Handler bound to the looper given at construction. It forwards a message whose what equals
 * 20130424 to the owning BalloonWorker's dispatchCheck and ignores every other message.
 */
package com.daltedex.smartdialer.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BalloonHandler extends Handler {
    final BalloonLauncher.Balloon.BalloonWorker owner;

    BalloonHandler(BalloonLauncher.Balloon.BalloonWorker owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 20130424:
                owner.dispatchCheck();
                break;
        }
    }
}
