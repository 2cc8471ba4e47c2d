/*
 * When the mock ringtone finishes playing, the mock screen exits to the main screen, just as
 * pressing hangup does.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.media.MediaPlayer;

class MockRingtoneCompletionListener implements MediaPlayer.OnCompletionListener
{
    final VoipOutgoingMockActivity activity;

    MockRingtoneCompletionListener(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        activity.exitToMainScreen();
    }
}
