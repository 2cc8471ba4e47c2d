package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

/**
 * The answer and deny buttons are gone: the incoming actions give way to the call buttons.
 */
class AnswerEndRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    AnswerEndRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.incomingActions.setVisibility(View.GONE);
        activity.showDirectCallUi();
    }
}
