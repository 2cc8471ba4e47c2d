/*
 * Keyboard-animation callback for the mock outgoing screen. When the animation finishes, it
 * re-enables the keyboard button and enables the speaker, recorder and callback buttons only while
 * the keyboard is hidden.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;

class ButtonStateCallback implements KeyboardAnimator.Callback
{
    final VoipOutgoingMockActivity activity;

    ButtonStateCallback(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(Context context)
    {
        activity.keyboardButton.setEnabled(true);
        // Keyboard shown gives false, so the three other buttons stay disabled until the keypad is
        // hidden again.
        boolean enabled = !activity.keyboardShown;
        activity.speakerButton.setEnabled(enabled);
        activity.recorderButton.setEnabled(enabled);
        activity.callbackButton.setEnabled(enabled);
    }
}
