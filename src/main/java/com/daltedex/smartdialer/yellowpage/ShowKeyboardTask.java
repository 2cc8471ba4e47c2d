/*
 * Timer task that opens the soft keyboard for the manual tag input field, getting
 * InputMethodManager from the field's own context; flag 0 asks for an explicit show.
 */
package com.daltedex.smartdialer.yellowpage;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) this.activity.input.getContext().getSystemService(
                Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.activity.input, 0);
    }

    ShowKeyboardTask(ManualTagActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    private final ManualTagActivity activity;
}
