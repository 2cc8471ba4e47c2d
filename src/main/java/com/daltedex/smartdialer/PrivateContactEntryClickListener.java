package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Opens the private contacts from the contact list; the entrance's "new" guide is then done.
 */
class PrivateContactEntryClickListener implements View.OnClickListener {
    final SlideContact contact;

    PrivateContactEntryClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        PrefUtil.setKey("private_contact_show_new_guide", false);
        Intent intent = new Intent(contact.getActivity(), PrivateContactActivity.class);
        intent.putExtra("from", "from_contact");
        contact.getActivity().startActivity(intent);
    }
}
