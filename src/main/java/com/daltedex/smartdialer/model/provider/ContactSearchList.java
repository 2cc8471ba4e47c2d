/*
 * Builds one search result list for a dialer query by appending, in order, visible contact and
 * number matches, app matches and local caller ID matches to the inherited items, then setting the
 * inherited count and position. The static lastQuery ties every construction to the newest query.
 * isSearchable compares against it and sets disabled, so once a later search has replaced
 * lastQuery, the later checks in an older one fail. Negative-id entries whose number key also
 * appears among the non-negative results are dropped. The first enabled search of the process logs
 * its elapsed time and contact count.
 */
package com.daltedex.smartdialer.model.provider;

import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.cursor.ContactListCursor;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimConst;
import com.daltedex.smartdialer.utils.ContactUtils;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ContactSearchList extends ContactListCursor {
    /**
     * Static, so the performance stat at the end of the constructor is recorded once per process,
     * not once per list.
     */
    private static boolean firstSearchReported = false;

    /**
     * True only for one- or two-character queries starting with *, # or +; for example "*2" is
     * special, but "*23" and "" are not. Special queries skip the contact and caller ID lookups.
     */
    private boolean isSpecialNumber(final String query) {
        boolean isSpecialNumber = false;
        if (query.length() > 0 && query.length() <= 2) {
            char chr = query.charAt(0);
            if (chr == '*' || chr == '#' || chr == '+') {
                isSpecialNumber = true;
            }
        }
        return isSpecialNumber;
    }

    /**
     * Shared by all instances, and each new list overwrites it with its own query. That is how an
     * older list still running finds out it has been superseded.
     */
    private static String lastQuery = null;

    @Override
    protected boolean isSearchable(String key) {
        // Side effect: sets the inherited disabled flag, so a false result also stops the
        // end-of-search stat from being logged.
        disabled = !key.equals(lastQuery);
        return !disabled;
    }

    public ContactSearchList(final String text) {
        long time = System.currentTimeMillis();
        if(text != null) {
            lastQuery = text;
            disabled = false;
            closed = false;
            // The preference says whether contacts without a number are shown; its inverse is
            // passed to the engine query.
            boolean omitEmpty = !(PrefUtil.getKeyBooleanRes("contacts_without_number", R.bool.pref_contactswithoutnumber_default));
            int dialerItemsIndex = 0;

            List<SearchResultItem> dialerItems = new ArrayList<>();
            List<SearchResultItem> dialerCallerids = new ArrayList<>();
            HashSet<Long> searchedCallerids = new HashSet<>();
            //no contacts/number and callerid searches for special numbers like *
            if (!isSpecialNumber(text) && isSearchable(text)) {
                dialerItems = TEngine.getInst().query(text, true, omitEmpty);
                dialerCallerids = TEngine.getInst().queryLocalCallerid(text);
            }

            // Captured before this search adds anything, so it marks where this search's contact
            // results begin in items.
            int yellowpageInsertIndex = items.size();

            ArrayList<SearchResultItem> localContactItems = new ArrayList<SearchResultItem>();
            HashSet<String> nonLocalNumbers = new HashSet<String>();
            ContactSnapshot snapshot = ContactSnapshot.getInstance();
            if (dialerItems != null) {
                for (SearchResultItem item : dialerItems) {
                    // Hidden contacts are skipped and do not advance dialerItemsIndex, so the
                    // first visible one gets the first-item flag.
                    if (snapshot.isContactVisible(item.getId())) {
                        // Negative ids are kept aside for the duplicate check below; other ids add
                        // their number key to nonLocalNumbers.
                        if (item.getId() < 0) {
                            localContactItems.add(item);
                        } else {
                            String key = ContactUtils.getNumberKey(item);
                            nonLocalNumbers.add(key);
                        }
                        item.setFirstItem(dialerItemsIndex == 0);
                        dialerItemsIndex++;
                        items.add(item);
                    }
                }
            }


            searchContacts(dialerCallerids, dialerItems, nonLocalNumbers, localContactItems, text);

            // Removes a negative-id item when its number key matched a non-negative result, so one
            // number is not listed twice. For example, if key K came from id 12 and from id -3,
            // the -3 entry goes.
            for (SearchResultItem item : localContactItems) {
                String key = ContactUtils.getNumberKey(item);
                if (nonLocalNumbers.contains(key)) {
                    items.remove(item);
                }
            }
            List<SearchResultItem> appItems = null;
            // Flags the first item added by this search as first; the size check guards against an
            // empty result.
            if (items.size() > yellowpageInsertIndex) {
                items.get(yellowpageInsertIndex).setFirstItem(true);
            }
            // App search needs the preference (on by default), non-empty text, and no newer query
            // having replaced this one.
            if (PrefUtil.getKeyBoolean("app_search_enable", true) && !TextUtils.isEmpty(text) && isSearchable(text)) {
                // app
                appItems = PackageUtil.searchApps(text, true);
                int index = 0;
                for (SearchResultItem appItem : appItems) {
                    appItem.setFirstItem(index == 0);
                    index++;
                    items.add(appItem);
                }
            }
            int callerIdIndex = 0;
            // Caller ID ids are gathered into searchedCallerids and passed on, together with a
            // flag that is true only when none were added here.
            for (SearchResultItem callerid : dialerCallerids) {
                searchedCallerids.add(callerid.getId());
                callerid.setFirstItem(callerIdIndex == 0);
                callerIdIndex++;
                items.add(callerid);
            }
            appendCalleridMatches(searchedCallerids, text, callerIdIndex == 0);

            // Execute Reset
            releaseItems();

            // Set Count
            count = items.size();
            // Places the cursor before the first row.
            position = -1;
            // disabled holds the result of the last isSearchable call, so a search superseded
            // partway through is not measured.
            if(!disabled && !firstSearchReported) {
                firstSearchReported = true;
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("first_search_contact_time",System.currentTimeMillis()-time);
                values.put("contacts_count", ContactSnapshot.getInstance().getContactCount());
                values.put("device", DualSimConst.getDeviceInfo());
                StatsLogger.record("path_search_performance", values);
            }
        }
    }
}
