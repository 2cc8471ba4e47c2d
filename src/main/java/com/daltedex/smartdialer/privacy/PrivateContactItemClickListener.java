/*
 * On a list tap, an entry with several numbers opens a chooser listing all of them. An entry with
 * one number calls it straight through the VPN path.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class PrivateContactItemClickListener implements OnItemClickListener {
    final PrivateContactActivity activity;

    PrivateContactItemClickListener(PrivateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrivateEntry entry = this.activity.contactAdapter.getItem(position);
        if (entry.items.size() > 1) {
            this.activity.showAllNumbers(entry.items, entry.name);
        } else {
            // Reached when size is 0 or 1, so every entry must hold at least one number.
            PrivateContactActivity.callNumberThroughVpn(entry.items.get(0).number, entry.name, this.activity);
        }
    }
}
