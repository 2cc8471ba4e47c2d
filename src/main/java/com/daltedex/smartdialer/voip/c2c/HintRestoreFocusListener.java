/*
 * Focus listener that puts the saved hint back on the input when it loses focus while empty.
 * Gaining focus, or losing it with text present, changes nothing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class HintRestoreFocusListener implements View.OnFocusChangeListener
{
    final TrafficExchangeDialog exchangeDialog;
    final EditText input;
    final String hint;

    HintRestoreFocusListener (TrafficExchangeDialog exchangeDialog, EditText input, String hint)
    {
        this.exchangeDialog = exchangeDialog;
        this.input = input;
        this.hint = hint;
    }

    public void onFocusChange (View v, boolean hasFocus)
    {
        // TextUtils.isEmpty counts null and zero-length text alike, so either one restores the
        // hint.
        if (!hasFocus && TextUtils.isEmpty(input.getText()))
        {
            input.setHint(hint);
        }
    }
}
