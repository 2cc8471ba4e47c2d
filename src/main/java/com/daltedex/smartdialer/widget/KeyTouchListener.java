package com.daltedex.smartdialer.widget;

import android.view.MotionEvent;
import android.view.View;

class KeyTouchListener implements View.OnTouchListener {
    final VisualKeyboard owner;

    KeyTouchListener(VisualKeyboard owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 1 is ACTION_UP: lifting the finger closes the popup. Returns false so click and
        // long click still work.
        if(this.owner.detailShowing && event.getAction() == 1) {
            this.owner.detailPopup.dismiss();
            this.owner.detailShowing = false;
        }

        return false;
    }
}
