/*
 * Seek bar listener for the voice volume on the sound settings screen. Every progress change, by
 * the user or by code, makes the setting update its volume; touch start and stop are ignored.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.widget.SeekBar;

class VoiceSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final VoipSoundSetting setting;

    VoiceSeekBarListener(VoipSoundSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        setting.updateVolume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
