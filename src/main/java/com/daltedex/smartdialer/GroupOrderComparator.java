package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.ModelContact;

import java.util.Comparator;

/**
 * Orders the contact groups by the order the user saved (FilterInfo.order).
 */
class GroupOrderComparator implements Comparator<ModelContact.FilterInfo> {
    final SlideContact contact;

    GroupOrderComparator(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public int compare(ModelContact.FilterInfo a, ModelContact.FilterInfo b) {
        return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
    }
}
