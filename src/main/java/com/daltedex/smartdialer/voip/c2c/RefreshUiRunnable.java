package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

/**
 * A direct call turned into a callback: the call buttons go into the hangup button and the
 * callback buttons take their place.
 */
class RefreshUiRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    RefreshUiRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardAnimator.animate(activity.hangupButton, activity.getAllActionButtons(), KeyboardAnimator.MODE_HIDE,
                new ShowCallbackUiRunnable(activity), 500);
        activity.connectedActions.setVisibility(View.GONE);
        activity.callbackActions.setVisibility(View.VISIBLE);
    }
}
