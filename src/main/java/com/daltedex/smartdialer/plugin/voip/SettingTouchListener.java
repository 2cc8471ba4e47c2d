/*
 * Hides the slot action mask on any touch of the view it is attached to. Returning false leaves
 * the event unconsumed, so the view's own touch handling still runs.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.MotionEvent;
import android.view.View;

class SettingTouchListener implements View.OnTouchListener {
    final DialAssistantSetting.SlotActionMask popup;
    final DialAssistantSetting setting;

    SettingTouchListener(DialAssistantSetting.SlotActionMask actionMask, DialAssistantSetting dialAssistantSetting) {
        popup = actionMask;
        setting = dialAssistantSetting;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.setActionVisibility(View.GONE);
        return false;
    }
}
