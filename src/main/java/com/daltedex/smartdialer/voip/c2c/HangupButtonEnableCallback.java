/*
 * Animation-finish callback that re-enables the mock screen's hangup button and gives it the red
 * hangup background. It reaches the activity through the runnable that started the animation.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;

import com.daltedex.common.R;

class HangupButtonEnableCallback implements KeyboardAnimator.Callback
{
    final DelayedHangupEnableRunnable runnable;

    HangupButtonEnableCallback(DelayedHangupEnableRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFinished(Context context)
    {
        runnable.activity.hangupButton.setEnabled(true);
        runnable.activity.hangupButton.setBackgroundDrawable(
                runnable.activity.getResources().getDrawable(R.drawable.red_hangup_bg));
    }
}
