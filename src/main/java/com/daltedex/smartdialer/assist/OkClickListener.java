package com.daltedex.smartdialer.assist;

import android.view.View;

/**
 * Applies the picker's action to the checked contacts.
 */
class OkClickListener implements View.OnClickListener {

    final ContactPicker picker;

    OkClickListener(ContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.performAction(picker);
    }
}
