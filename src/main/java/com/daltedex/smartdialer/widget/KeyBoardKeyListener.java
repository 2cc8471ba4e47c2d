/*
 * Relays key long presses to the KeyBoard's keyLongPressedListener, reporting the keyboard as the
 * source; it does nothing while that listener is null.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class KeyBoardKeyListener implements KeyBoard.KeyLongPressListener
{

    final KeyBoard keyBoard;

    KeyBoardKeyListener(KeyBoard keyboard)
    {
        keyBoard = keyboard;
    }

    public void onKeyLongPressed(View view, Character character)
    {
        if(keyBoard.keyLongPressedListener != null)
            keyBoard.keyLongPressedListener.onKeyLongPressed(keyBoard, character);
    }
}
