/*
 * When run, moves the cursor to the end of the notification name field's text and asks the input
 * method to show the soft keyboard for it.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class NotificationNameKeyboardRunnable implements Runnable {
    final PrivateContactSettingActivity activity;
    final EditText text;

    NotificationNameKeyboardRunnable(PrivateContactSettingActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // A selection at the text length places the cursor after the last character, e.g. index 5
        // for a five-letter name.
        text.setSelection(text.getText().length());
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text,0);
    }
}
