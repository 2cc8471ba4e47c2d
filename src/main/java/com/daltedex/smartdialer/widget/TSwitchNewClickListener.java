package com.daltedex.smartdialer.widget;

import android.view.View;

/**
 * A tap flips the switch.
 */
class TSwitchNewClickListener implements View.OnClickListener {

    final TSwitchNew owner;

    TSwitchNewClickListener(TSwitchNew owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggle();
    }
}
