package com.daltedex.smartdialer.widget;

import android.view.View;

/**
 * A tap flips the switch.
 */
class TSwitchClickListener implements View.OnClickListener {

    final TSwitch owner;

    TSwitchClickListener(TSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggle();
    }
}
