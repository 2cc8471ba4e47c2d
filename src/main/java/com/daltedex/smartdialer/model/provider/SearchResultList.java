/*
 * Builds the dialer search-result cursor for one query by merging several sources into the
 * inherited items list, in a fixed order: visible local contact matches, then installed apps, then
 * caller-id matches. The static currentQuery records the latest query across all instances.
 * isSearchable compares against it, so a list built for an older query stops adding apps once a
 * newer one has started. Entries whose number is already present in the results are removed by
 * number key. The first item of each group is flagged, and count and position are reset for
 * reading.
 */
package com.daltedex.smartdialer.model.provider;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.cursor.ContactListCursor;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.ContactUtils;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchResultList extends ContactListCursor {

    /**
     * Static, so it is shared by every instance; each construction with a non-null query
     * overwrites it.
     */
    private static String currentQuery = null;

    public SearchResultList(String query) {
        super();
        // A null query skips all of this and leaves the cursor as the superclass built it.
        if (query != null) {
            currentQuery = query;
            disabled = false;
            closed = false;
            // A query holding lowercase letters searches by whole name. In that case local items
            // skip the contains filter, and searchContacts and appendCalleridMatches are not
            // called.
            final boolean searchWhole = ContactUtils.containsLowercase(query);
            HashSet<Long> idSet = new HashSet<Long>();
            List<SearchResultItem> localMatch = TEngine.getInst().query(query, false, true);
            List<SearchResultItem> cloudMatch = TEngine.getInst().queryLocalCallerid(query);

            // Index where this search's items begin, used to flag the first newly added item.
            int side = items.size();

            ArrayList<SearchResultItem> appendResults2 = new ArrayList<SearchResultItem>();
            HashSet<String> numberMap2 = new HashSet<String>();

            for (SearchResultItem item : localMatch) {
                if (ContactSnapshot.getInstance().isContactVisible(item.getId())) {
                    // Otherwise an item is kept only when its main text contains the query
                    // verbatim, so query 138 keeps a number item 13800 but drops a contact shown
                    // by name.
                    if (!searchWhole && !item.getMain().contains(query)) {
                        continue;
                    }
                    if (item.getId() > 0) {
                        // Items with a positive id keep their number key; the others go to
                        // appendResults2 and are dropped below when that number is already present.
                        numberMap2.add(ContactUtils.getNumberKey(item));
                    } else {
                        appendResults2.add(item);
                    }
                    items.add(item);
                }
            }

            if (!searchWhole) {
                searchContacts(cloudMatch, localMatch, numberMap2, appendResults2, query);
            }

            // An item with a non-positive id is removed when an item with a positive id shares its
            // number key, so the contact entry wins over the bare one.
            for (SearchResultItem item2 : appendResults2) {
                if (numberMap2.contains(ContactUtils.getNumberKey(item2))) {
                    items.remove(item2);
                }
            }

            if (items.size() > side) {
				SearchResultItem item = items.get(side);
				item.setFirstItem(true);
			}

            //apps
            if (PrefUtil.getKeyBoolean("app_search_enable", true)
                    && !TextUtils.isEmpty(query)
                    && isSearchable(query)) {
                boolean isHead = true;
                List<SearchResultItem> appMatch = PackageUtil.searchApps(query, false);
                for (SearchResultItem item2 : appMatch) {
                    item2.setFirstItem(isHead);
                    isHead = false;
                    items.add(item2);
                }
            }

            // isHead stays true only when cloudMatch was empty, and that value is passed on to
            // appendCalleridMatches.
            boolean isHead = true;
            for (SearchResultItem callerIdItem : cloudMatch) {
                // Ids of the caller-id hits are collected and handed to appendCalleridMatches.
                idSet.add(callerIdItem.getId());
                callerIdItem.setFirstItem(isHead);
                isHead = false;
                items.add(callerIdItem);
            }

            if (!searchWhole) {
                appendCalleridMatches(idSet, query, isHead);
            }

            releaseItems();

            count = items.size();
            position = -1;
        }
    }

    @Override
    protected boolean isSearchable(String query) {
        // Marks this list disabled as soon as a newer query has replaced currentQuery. query must
        // be non-null here; the constructor guarantees this by checking isEmpty first.
        disabled = !query.equals(currentQuery);
        return !disabled;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
