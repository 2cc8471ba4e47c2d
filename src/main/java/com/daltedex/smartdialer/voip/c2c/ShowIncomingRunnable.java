package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

/**
 * Brings the answer and deny buttons in once the incoming actions are laid out.
 */
class ShowIncomingRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    ShowIncomingRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardAnimator.animate(null, new View[]{activity.receiveButton, activity.denyButton},
                KeyboardAnimator.MODE_SHOW, (Runnable) null, 500);
    }
}
