/*
 * Tapping the shaded area around the visual keyboard closes the overlay through dismissView.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class ShadowClickListener implements View.OnClickListener {
    final VisualKeyboard owner;

    ShadowClickListener(VisualKeyboard owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismissView();
    }
}
