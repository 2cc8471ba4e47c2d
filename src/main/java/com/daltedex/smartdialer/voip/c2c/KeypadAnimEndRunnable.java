package com.daltedex.smartdialer.voip.c2c;

/**
 * Runs when the keypad animation ends: the keyboard button works again, and the other call buttons
 * work only while the keypad is hidden.
 */
class KeypadAnimEndRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    KeypadAnimEndRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.keyboardButton.setEnabled(true);
        boolean enabled = !activity.keypadVisible;
        activity.speakerButton.setEnabled(enabled);
        activity.recorderButton.setEnabled(enabled);
        activity.callbackButton.setEnabled(enabled);
    }
}
