package com.daltedex.smartdialer.model.adapter;

import android.os.Bundle;
import android.view.View;

import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.utils.IntentFactory;

/**
 * A tap on a contact or call log result of the super search, or on its detail button, opens the
 * detail screen: the contact's, or the number's when it belongs to no contact.
 */
class SearchItemClickListener implements View.OnClickListener {
    final SuperSearchAdapter adapter;
    final SearchResultItem item;

    SearchItemClickListener(SuperSearchAdapter adapter, SearchResultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        long contactId = item.getId() > 0 ? item.getId() : 0;
        String number = contactId == 0 ? item.getNumber() : null;
        IntentFactory.startActivitySafely(
                IntentFactory.createViewDetailIntent(view.getContext(), Long.valueOf(contactId), number, (Bundle) null), 0);
    }
}
