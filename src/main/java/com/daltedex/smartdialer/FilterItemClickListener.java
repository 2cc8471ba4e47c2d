package com.daltedex.smartdialer;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A tap in the filter drawer: a filter is chosen, its contacts load and the drawer closes; a
 * group with sub-filters (groups, cities, companies) opens or closes beneath itself.
 */
class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final SlideContact contact;

    FilterItemClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SlideContact.FilterItem item = contact.filterAdapter.getItem(position);
        if (item == null || item.type == SlideContact.FilterItemType.GUIDE_ITEM) {
            return;
        }
        if (item.type == SlideContact.FilterItemType.MAIN_ITEM_WITH_SUBITEM) {
            ArrayList<SlideContact.FilterItem> subItems = contact.subItemsByType == null ? null
                    : contact.subItemsByType.get(Integer.parseInt(item.key));
            if (subItems == null || subItems.isEmpty()) {
                return;
            }
            boolean open = position + 1 < contact.filterAdapter.getCount()
                    && contact.filterAdapter.getItem(position + 1) == subItems.get(0);
            contact.filterAdapter.setNotifyOnChange(false);
            for (int i = 0; i < subItems.size(); i++) {
                if (open) {
                    contact.filterAdapter.remove(subItems.get(i));
                } else {
                    contact.filterAdapter.insert(subItems.get(i), position + 1 + i);
                }
            }
            contact.filterAdapter.notifyDataSetChanged();
            return;
        }
        if (contact.selectedFilter != null) {
            contact.selectedFilter.selected = false;
        }
        item.selected = true;
        contact.selectedFilter = item;
        contact.filterAdapter.notifyDataSetChanged();
        contact.contactFilterText.setText(item.title);
        contact.loadContactsByFilter(item.key);
        contact.closeDrawerTab();
    }
}
