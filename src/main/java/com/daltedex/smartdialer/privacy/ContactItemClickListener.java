/*
 * Opens the private contact detail screen for the tapped entry, passing its index, and asks that
 * screen to start on slide 0 when the entry has missed calls.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;

class ContactItemClickListener implements View.OnClickListener {

    final PrivateEntry item;
    final PrivateContactAdapter adapter;

    ContactItemClickListener(PrivateContactAdapter adapter, PrivateEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.getContext(), PrivateContactDetailActivity.class);
        intent.putExtra("extra_private_contact_id", item.index);
        // The start-slide extra is added only for a positive missed call count; otherwise the
        // detail screen gets just the id.
        if (ContactSnapshot.getInstance().getMissedCallCount(item.index) > 0) {
            intent.putExtra("extra_start_slide", 0);
        }
        adapter.getContext().startActivity(intent);
    }
}
