package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.contactshift.ContactsShiftGuideActivity;
import com.daltedex.smartdialer.contactshift.ShiftContactsActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Opens the moving of contacts between phones; on first use its guide comes first, which opens
 * the moving when done. The entry's "new" mark goes once it was opened.
 */
class ContactsShiftEntryClickListener implements View.OnClickListener {
    final SlideContact contact;

    ContactsShiftEntryClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        PrefUtil.setKey("contacts_shift_new", false);
        Class<?> screen = PrefUtil.getKeyBoolean("contacts_shift_show_new_guide", true)
                ? ContactsShiftGuideActivity.class : ShiftContactsActivity.class;
        contact.getActivity().startActivity(new Intent(contact.getActivity(), screen));
    }
}
