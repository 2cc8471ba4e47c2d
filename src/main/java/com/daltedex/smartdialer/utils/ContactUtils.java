/*
 * Provides static text checks and in-place de-duplication of search results and contact entries.
 * Each dedup pass walks its list and groups items in a map from a string key to the ids already
 * kept. A later item with the same key is dropped only if ContactSnapshot shows its set of
 * normalized numbers equal to that of a kept contact. removeDuplicatesAll runs both passes over
 * one map, so a contact whose name_summary key equals a search item's main_alt key is compared
 * against that item.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.ModelContact.ContactEntry;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ContactUtils {

    /**
     * Returns true only for non-empty text with no digit and no Chinese ideograph. For example,
     * "abc" gives true, "a1" gives false and "" gives false. Punctuation-only text such as "+-"
     * also gives true.
     */
    public static boolean isNonNumericText(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)) || isChineseChar(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Tests for the CJK Unified Ideographs range U+4E00 to U+9FA5, inclusive.
     */
    public static boolean isChineseChar(char c) {
        return (c >= 0x4E00) && (c <= 0x9FA5);
    }

    /**
     * Only ASCII a-z count. Accented or other non-ASCII lowercase letters do not, and a null
     * argument throws.
     */
    public static boolean containsLowercase(String s) {
        boolean ret = false;
        for(int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c >= 'a' && c <= 'z') {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * The key is the main and alternate values joined by "_", so two items with equal main and alt
     * values collide.
     */
    public static String getNumberKey(SearchResultItem searchItem) {
        return searchItem.getMain() + "_" + searchItem.getAlt();
    }

    public static void removeDuplicateNumbers(ArrayList<SearchResultItem> searchResult) {
        HashMap<String, ArrayList<Long>> map = new HashMap<String, ArrayList<Long>>();
        dedupNumbers(searchResult, map);
    }

    public static void removeDuplicateContacts(ArrayList<ContactEntry> contactResult) {
        HashMap<String, ArrayList<Long>> map = new HashMap<String, ArrayList<Long>>();
        dedupContacts(contactResult, map);
    }

    public static void removeDuplicatesAll(ArrayList<SearchResultItem> searchResult, ArrayList<ContactEntry> contactResult) {
        HashMap<String, ArrayList<Long>> map = new HashMap<String, ArrayList<Long>>();
        dedupNumbers(searchResult, map);
        dedupContacts(contactResult, map);
    }

    /**
     * Works the same way as dedupNumbers, but the key is name plus "_" plus extraInfo, with a null
     * extraInfo treated as empty. Removal happens after the loop, so the list is never changed
     * while it is being iterated.
     */
    private static void dedupContacts(ArrayList<ContactEntry> contactResult, HashMap<String, ArrayList<Long>> map) {
        ArrayList<ContactEntry> trash = new ArrayList<ContactEntry>();

        for (ContactEntry ce : contactResult) {
            String summary = ce.extraInfo == null? "": ce.extraInfo;
            if (map.containsKey(ce.name+"_"+summary)) {
                ContactItem contact = ContactSnapshot.getInstance().getContactById(ce.id);
                ArrayList<Long> cId = map.get(ce.name+"_"+summary);
                // If the contact is missing from the snapshot, the entry is kept and its id is not
                // added to the group.
                if (contact != null) {
                    if (hasDifferentNumbers(contact, cId)) {
                        cId.add(ce.id);
                        map.put(ce.name+"_"+summary, cId);
                    } else {
                        trash.add(ce);
                    }
                }
            } else if (ce.id != 0) {
                ArrayList<Long> cId = new ArrayList<Long>();
                cId.add(ce.id);
                map.put(ce.name+"_"+summary, cId);
            }
        }
        contactResult.removeAll(trash);
    }

    /**
     * Groups items by getNumberKey. Items that lose to an earlier item with the same numbers are
     * collected and removed once at the end.
     */
    private static void dedupNumbers(ArrayList<SearchResultItem> searchResult, HashMap<String, ArrayList<Long>> map) {
        ArrayList<SearchResultItem> trash = new ArrayList<SearchResultItem>();
        for(SearchResultItem searchItem : searchResult) {
            if (map.containsKey(getNumberKey(searchItem))) {
                // same key: keep the item only if its numbers differ from every contact already kept

                ContactItem contact = ContactSnapshot.getInstance().getContactById(searchItem.getId());
                ArrayList<Long> cId =  map.get(getNumberKey(searchItem));

                if (contact != null) {
                    if (hasDifferentNumbers(contact, cId)) {
                        cId.add(searchItem.getId());
                        map.put(getNumberKey(searchItem), cId);
                    } else {
                        trash.add(searchItem);
                    }
                }
            } else if (searchItem.getId() != 0){
                ArrayList<Long> cId = new ArrayList<Long>();
                cId.add(searchItem.getId());
                map.put(getNumberKey(searchItem), cId);
            }
        }
        searchResult.removeAll(trash);
    }

    /**
     * Returns false as soon as one kept contact's set of normalized numbers equals this contact's
     * set. Order and repeats do not matter: {A,B} matches {B,A,A}, while {A} against {A,B} gives
     * true. An empty id list, or one whose ids are all missing from the snapshot, gives true.
     */
    private static boolean hasDifferentNumbers(ContactItem contact, ArrayList<Long> cId) {
        boolean hasDifferent = true;
        HashSet<String> numbermap1 = new HashSet<String>();
        for (PhoneItem pi1 : contact.mNumbers) {
            numbermap1.add(pi1.mNormalizedNumber);
        }
        for (Long contactId : cId) {
            ContactItem contactItem = ContactSnapshot.getInstance().getContactById(contactId);
            // Ids no longer in the snapshot are skipped rather than treated as matches.
            if (contactItem == null) {
                continue;
            }
            HashSet<String> numbermap2 = new HashSet<String>();
            for (PhoneItem pi2 : contactItem.mNumbers) {
                numbermap2.add(pi2.mNormalizedNumber);
            }
            if (numbermap2.equals(numbermap1)) {
                hasDifferent = false;
                break;
            }
        }
        return hasDifferent;
    }

}
