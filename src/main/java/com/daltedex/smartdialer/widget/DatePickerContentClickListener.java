/*
 * Click listener that does nothing; attaching it makes the content view clickable, so taps on it
 * are consumed there.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class DatePickerContentClickListener implements View.OnClickListener {

    final DatePickerWindow window;

    DatePickerContentClickListener(DatePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        // do nothing
    }
}
