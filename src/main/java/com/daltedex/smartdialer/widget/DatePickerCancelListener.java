/*
 * Click listener for the negative button that dismisses the owning date picker window, which
 * removes it from the window manager.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class DatePickerCancelListener implements View.OnClickListener {
    
    final DatePickerWindow window;

    DatePickerCancelListener(DatePickerWindow datePickerWindow) {
        this.window = datePickerWindow;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
