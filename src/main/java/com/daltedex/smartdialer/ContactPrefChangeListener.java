package com.daltedex.smartdialer;

import android.content.SharedPreferences;

/**
 * A changed setting shows on the next slide-in: whether SIM contacts show changes the filters and
 * the list, any other setting only redraws the list.
 */
class ContactPrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SlideContact contact;

    ContactPrefChangeListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("show_sim_contact".equals(key)) {
            contact.needDataReload = true;
            contact.needFilterRefresh = true;
        } else {
            contact.needNotify = true;
        }
    }
}
