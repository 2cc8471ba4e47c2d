/*
 * A long press on a keypad key opens its detail popup, unless one is already showing. It returns
 * true, so no click follows.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class KeyLongClickListener implements View.OnLongClickListener {
    final VisualKeyboard owner;

    KeyLongClickListener(VisualKeyboard owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        // bindKeys stores each key's label, such as "5", as the view tag.
        String key = (String) v.getTag();
        if(!this.owner.detailShowing) {
            this.owner.showDetail(key, v);
        }

        return true;
    }
}
