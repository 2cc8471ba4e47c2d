/*
 * Moves the cursor to the start of the add dialog's number box and asks the input method to show
 * the keyboard for it. Because it reads numberInput, it must run after showAddDialog has set that
 * field.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final BlackListController owner;
    final Context context;

    ShowKeyboardRunnable(BlackListController owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void run() {
        owner.numberInput.setSelection(0);
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.numberInput, 0);
    }
}
