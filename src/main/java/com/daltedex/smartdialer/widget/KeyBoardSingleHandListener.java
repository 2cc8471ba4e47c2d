/*
 * Handles key presses from the pads. When single-hand mode is on, the M key flips the single-hand
 * alignment preference and relays out both pads. The press is then forwarded to the keyboard's
 * press listener and to SkinLoader.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SkinLoader;

class KeyBoardSingleHandListener implements KeyBoard.KeyPressListener
{

    final KeyBoard keyBoard;

    KeyBoardSingleHandListener(KeyBoard keyboard)
    {
        keyBoard = keyboard;
    }

    public void onKeyPressed(View view, Character character)
    {
        if(character.charValue() == 'M' && PrefUtil.getKeyBoolean("singlehand_on", false))
        {
            PrefUtil.setKey("singlehand_alignleft", !PrefUtil.getKeyBoolean("singlehand_alignleft", false));
            if(keyBoard.phonePad != null)
                keyBoard.phonePad.requestLayout();
            if(keyBoard.qwertyPad != null)
                keyBoard.qwertyPad.requestLayout();
        }
        if(keyBoard.keyPressedListener != null)
        {
            keyBoard.keyPressedListener.onKeyPressed(keyBoard, character);
            // SkinLoader receives the digit the keyboard maps the character to; this runs only
            // when a press listener is set.
            SkinLoader.handleKeyPress(true, Integer.valueOf(keyBoard.digitForChar(character.charValue())));
        }
    }
}
