package com.daltedex.smartdialer.widget;

import android.view.KeyEvent;
import android.view.View;

class KeyBackListener implements View.OnKeyListener {
    final VisualKeyboard owner;

    KeyBackListener(VisualKeyboard owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // On release of the back key it closes the overlay at the root and goes up one
        // level otherwise. Every key event is consumed.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(this.owner.keyboardHelper.isAtRoot()) {
                this.owner.dismissView();
            }
            else {
                this.owner.backspace();
            }
        }

        return true;
    }
}
