package com.daltedex.smartdialer;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the contacts' head bar closes an open long-press menu; the touch goes on.
 */
class AppContextHolder implements View.OnTouchListener {
    final SlideContact contact;

    AppContextHolder(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (contact.contextMenu != null && contact.contextMenu.hasSelection()) {
            contact.contextMenu.dismissMenu();
            contact.setQuickAlphabeticBarVisible(true);
        }
        return false;
    }
}
