package com.daltedex.smartdialer.voip.c2c;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.daltedex.smartdialer.widget.KeyBoard;

/**
 * Keypad during a call: shows each key after the ones before it and sends it as a DTMF tone
 * through the handler (message 14).
 */
class KeyPressedListener implements KeyBoard.KeyPressListener {
    final VoipOutgoingActivity activity;

    KeyPressedListener(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyPressed(View v, Character ch) {
        activity.inputText += ch;
        if (activity.inputView != null) {
            activity.inputView.setText(activity.inputText);
        }
        Message msg = activity.uiHandler.obtainMessage(14);
        Bundle bundle = new Bundle();
        bundle.putChar("keyboard_char", ch);
        msg.setData(bundle);
        activity.uiHandler.sendMessage(msg);
    }
}
