package com.daltedex.smartdialer.assist;

import android.view.View;

/**
 * The search bar's clear button empties the search, which brings the whole list back.
 */
class SmsDeleteRunnable implements View.OnClickListener {

    final ContactPicker picker;

    SmsDeleteRunnable(ContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.searchInput.setText("");
    }
}
