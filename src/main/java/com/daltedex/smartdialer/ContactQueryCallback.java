package com.daltedex.smartdialer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.tttt.L;

import java.util.ArrayList;

/**
 * Fills the contact list with the contacts of the filter just queried, with one notification at
 * the end, and the favourites above the list with a row each among them; takes the first-load
 * spinner away.
 */
class ContactQueryCallback implements ModelContact.ContactQueryListener {
    final SlideContact contact;

    ContactQueryCallback(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onContactQueryDone(int type, String queryKey, ArrayList<ModelContact.ContactEntry> data) {
        if (contact.contactAdapter == null) {
            return;
        }
        contact.contactAdapter.clear();
        contact.contactAdapter.setNotifyOnChange(false);
        contact.favoriteListLayout.removeAllViews();
        if (data != null) {
            for (ModelContact.ContactEntry entry : data) {
                contact.contactAdapter.add(entry);
                if (entry.isFavorite) {
                    contact.favoriteListLayout.addView(favoriteRow(entry));
                }
            }
        }
        contact.favoriteTitle.setVisibility(contact.favoriteListLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        contact.contactAdapter.notifyDataSetChanged();
        for (int id : new int[]{R.id.loading_circle_id, R.id.loading_text_id}) {
            View loading = contact.rootLayout.findViewById(id);
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    /** A favourite's row above the list, which shows the favourite's card. */
    private View favoriteRow(ModelContact.ContactEntry entry) {
        View row = L.getListitemContact(contact.getActivity());
        row.findViewById(R.id.listitem_header).setVisibility(View.GONE);
        row.findViewById(R.id.alt).setVisibility(View.GONE);
        row.findViewById(R.id.check).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.main)).setText(entry.name);
        PhotoManager.getInstance().load((ImageView) row.findViewById(R.id.image), (TextView) row.findViewById(R.id.text),
                PhotoKey.ofContact(entry.id), false);
        row.setTag(entry);
        row.setOnClickListener(contact.moreClickListener);
        return row;
    }
}
