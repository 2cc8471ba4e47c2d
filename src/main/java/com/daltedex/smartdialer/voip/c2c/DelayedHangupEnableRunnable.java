/*
 * Runnable for the mock screen that animates the hangup button with the keyboard target views over
 * 500 ms. When the animation finishes, HangupButtonEnableCallback re-enables the button.
 */
package com.daltedex.smartdialer.voip.c2c;

class DelayedHangupEnableRunnable implements Runnable
{
    final VoipOutgoingMockActivity activity;

    DelayedHangupEnableRunnable(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        KeyboardAnimator.animate(activity.hangupButton, activity.getKeyboardTargetViews(true),
                1, new HangupButtonEnableCallback(this),
                500L);
    }
}
