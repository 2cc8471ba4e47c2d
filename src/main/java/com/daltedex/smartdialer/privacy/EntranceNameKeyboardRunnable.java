/*
 * When run, moves the cursor to the end of the entrance name field's text and then asks the input
 * method to show the soft keyboard for that field.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class EntranceNameKeyboardRunnable implements Runnable {
    final PrivateContactSettingActivity activity;
    final EditText text;

    EntranceNameKeyboardRunnable(PrivateContactSettingActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // A selection at the text length puts the cursor after the last character, e.g. index 4
        // for a four-letter name.
        text.setSelection(text.getText().length());
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text,0);
    }
}
