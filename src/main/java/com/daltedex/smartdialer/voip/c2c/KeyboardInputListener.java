/*
 * Key listener for the mock keypad that appends each pressed character to the activity's input
 * text and shows the whole text when an input view exists.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.widget.KeyBoard;

class KeyboardInputListener implements KeyBoard.KeyPressListener
{
    final VoipOutgoingMockActivity activity;

    KeyboardInputListener(VoipOutgoingMockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyPressed(View v, Character ch)
    {
        activity.inputText += ch;

        if (activity.inputView != null)
            activity.inputView.setText(activity.inputText);
    }
}
