/*
 * Click listener that treats a click on the sound settings back view the same as the system back
 * press.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

class SoundSettingBackClickListener implements View.OnClickListener
{
    final VoipSoundSetting setting;

    SoundSettingBackClickListener(VoipSoundSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v)
    {
        setting.onBackPressed();
    }
}
