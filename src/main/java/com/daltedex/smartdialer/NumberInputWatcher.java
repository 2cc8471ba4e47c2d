package com.daltedex.smartdialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the screen's current input in step with the number field: the input bar shows while
 * there is input, and each change searches again.
 */
class NumberInputWatcher implements TextWatcher {
    final DialerSlideScreen screen;

    NumberInputWatcher(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        screen.currentInput = input;
        screen.showInputLayout(input.length() > 0);
        screen.onInputChanged(input);
    }
}
