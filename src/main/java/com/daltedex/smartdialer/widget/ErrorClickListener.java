/*
 * Makes the skin view's error panel clickable, so taps land on it; the handler takes no action.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class ErrorClickListener implements View.OnClickListener {
    final OnlineSkinView owner;

    ErrorClickListener(OnlineSkinView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
