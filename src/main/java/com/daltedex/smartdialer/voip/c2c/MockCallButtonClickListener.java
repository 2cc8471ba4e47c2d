/*
 * Click handler for the mock call screen's buttons, chosen by view id. Hangup leaves the screen,
 * mute silences the ringtone, keyboard posts message 1 to the handler, and speaker flips
 * speakerphone.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Message;
import android.view.View;

import com.daltedex.common.R;

class MockCallButtonClickListener implements View.OnClickListener
{
    final VoipOutgoingMockActivity activity;

    MockCallButtonClickListener(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // A message is built on every click but is sent only in the keyboard case.
        Message msg = new Message();
        switch (v.getId())
        {
            case R.id.hangup:
                activity.exitToMainScreen();
                break;
            case R.id.mute:
                // The hidden flag tracks mute; setVolume(0, 0) silences both channels and (1, 1)
                // brings back full volume, and the button's selected state follows the flag.
                activity.hidden = !activity.hidden;
                if (activity.hidden)
                {
                    activity.ringtonePlayer.setVolume(0, 0);
                    activity.muteButton.setSelected(true);
                }
                else
                {
                    activity.ringtonePlayer.setVolume(1, 1);
                    activity.muteButton.setSelected(false);
                }
                break;
            case R.id.keyboard:
                // The message goes through the handler, so MockActivityHandler toggles the keypad.
                msg.what = 1;
                activity.handler.sendMessage(msg);
                break;
            case R.id.speaker:
                // The flag, the AudioManager speakerphone and the button's selected state are
                // changed together so they stay in step.
                activity.speakerOn = !activity.speakerOn;
                activity.audioManager.setSpeakerphoneOn(activity.speakerOn);
                activity.speakerButton.setSelected(activity.speakerOn);
                break;
            default:
                break;
        }
    }
}
