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
        // Lifting the finger closes the popup. Returns false so click and
        // long click still work.
        if(this.owner.detailShowing && event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.detailPopup.dismiss();
            this.owner.detailShowing = false;
        }

        return false;
    }
}
