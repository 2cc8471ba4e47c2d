/*
 * Runnable that starts the mock call timer and then plays the ringtone, skipping playback when no
 * player exists.
 */
package com.daltedex.smartdialer.voip.c2c;

class MockStartRunnable implements Runnable
{
    final VoipOutgoingMockActivity activity;

    MockStartRunnable(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.startTimer();
        if (activity.ringtonePlayer != null)
            activity.ringtonePlayer.start();
    }
}
