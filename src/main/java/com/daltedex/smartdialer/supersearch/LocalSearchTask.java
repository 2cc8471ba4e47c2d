/*
 * Searches on-device data for a keyword on a background task and groups the hits into titled
 * sections for a SearchCallback. Contacts come from the search engine, the contact query and SIM
 * contacts, plus call logs when the keyword has no lowercase letters; installed apps form a second
 * section. A static field holds the newest task's keyword, and each stage checks it, so an older
 * task skips its remaining stages once a newer keyword is typed.
 */
package com.daltedex.smartdialer.supersearch;

import android.database.Cursor;
import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.provider.ContactSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.ContactUtils;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocalSearchTask extends TTask {
    /**
     * Set by isCurrentKeyword; it is true once a newer task has replaced currentKeyword.
     */
    private boolean stale;

    private SearchCallback callback;

    /**
     * results.get(i) holds the items listed under sectionTitles.get(i); the two lists always grow
     * together.
     */
    protected ArrayList<ArrayList<SearchResultItem>> results = new ArrayList<ArrayList<SearchResultItem>>();
    protected List<String> sectionTitles = new ArrayList<String>();

    private boolean isFinal;
    private String keyword;

    /**
     * Static and shared by all tasks; each constructor overwrites it, so only the newest task's
     * stages go ahead.
     */
    private static String currentKeyword = null;

    public LocalSearchTask(int priority, String keyword, boolean showProgress, SearchCallback callback, boolean isFinal) {
        super(priority, showProgress);

        this.keyword = keyword;
        LocalSearchTask.currentKeyword = this.keyword;
        this.callback = callback;
        this.isFinal = isFinal;
    }

    @Override
    protected void onExecute() {
        doSearch();
    }

    @Override
    protected void onCompleted() {
        if (callback != null) {
            callback.onLocalResults(results, sectionTitles, isFinal);
        }
    }

    private void doSearch() {
        stale = false;
        // Lowercase letters in the keyword turn on fuzzy matching: engine hits need not contain
        // the keyword verbatim, and call logs are skipped.
        boolean useFuzzySearch = ContactUtils.containsLowercase(keyword);
        HashSet<String> numbers = new HashSet<>();
        ArrayList<SearchResultItem> unsaved = new ArrayList<>();
        Set<Long> contactIds = new HashSet<>();
        boolean removeNonNumberContacts;
        removeNonNumberContacts = !PrefUtil.getKeyBooleanRes("contacts_without_number", R.bool
                .pref_contactswithoutnumber_default);
        String str = keyword.toLowerCase(Locale.US);
        boolean isNonNumericText = ContactUtils.isNonNumericText(str);

        ArrayList<SearchResultItem> engineItems = new ArrayList<>();
        // Only non-numeric text goes to the engine; otherwise engineItems stays empty.
        if (isNonNumericText) {
            engineItems = TEngine.getInst().query(str, true, removeNonNumberContacts);
        }
        ArrayList<SearchResultItem> items = new ArrayList<>();
        ArrayList<ModelContact.ContactEntry> contactEntries = new ArrayList<>();

        if (!stale && isCurrentKeyword(keyword)) {
            for (SearchResultItem item : engineItems) {
                if (ContactSnapshot.getInstance().isContactVisible(item.getId())
                        && (useFuzzySearch || item.getMain().contains(keyword))) {
                    // Saved contacts (id above zero) record their number key. Unsaved entries are
                    // held back so that copies of saved numbers can be removed next.
                    if (item.getId() > 0) {
                        numbers.add(ContactUtils.getNumberKey(item));
                    } else {
                        unsaved.add(item);
                    }
                    items.add(item);
                    contactIds.add(item.getId());
                }
            }
        }
        // If saved contact A and unsaved entry B share a number key, B is removed and only A stays
        // in items.
        for (SearchResultItem item : unsaved) {
            if (numbers.contains(ContactUtils.getNumberKey(item))) {
                items.remove(item);
            }
        }
        if (!stale && isCurrentKeyword(keyword)) {
            Cursor c = AppContext2.getInstance().getContactQuery().queryContactAllInfo(keyword,
                    str,
                    contactIds, contactEntries);
            try {
                if (!stale && isCurrentKeyword(keyword) && c != null && c.getCount() > 0) {
                    AppContext2.getInstance().getContactQuery().addContactResults(contactIds,
                            keyword, removeNonNumberContacts, contactEntries, c, 4, 0, 1, 2, 3);
                }
            } finally {
                // The cursor is closed in finally, whether or not the results were added.
                if (c != null) {
                    c.close();
                }
            }
        }
        if (!stale && isCurrentKeyword(keyword)) {
            AppContext2.getInstance().getContactQuery().querySimContactInfo(contactIds,
                    keyword, contactEntries);
        }

        // Cursor and SIM entries are deduplicated before they become ContactSearchItem rows after
        // the engine hits.
        ContactUtils.removeDuplicateContacts(contactEntries);
        for(ModelContact.ContactEntry entry : contactEntries) {
            items.add(new ContactSearchItem(entry.id, entry.name,
                    entry.number, entry.extraInfo, entry.highlight));
        }

        if (!useFuzzySearch && !stale && isCurrentKeyword(keyword)) {
            // Gets the lists and sets gathered so far, so it can see which numbers and ids are
            // already present.
            AppContext2.getInstance().getCalllogModel().collectHitCalllogs(keyword, items, unsaved,
                    numbers, contactIds);
        }
        // The contact section is added only when it has items, so an empty search adds no title.
        if (items.size() > 0) {
            results.add(items);
            sectionTitles.add(
                    AppContext2.getContext().getString(R.string.super_search_head_contact));
        }

        // apps
        if (!TextUtils.isEmpty(keyword) && !stale && isCurrentKeyword(keyword)) {
            // Runs only for a non-empty keyword that is still current. Matching apps become a
            // second section after the contacts.
            ArrayList<SearchResultItem> listApp = new ArrayList<>();
            for (SearchResultItem item : PackageUtil.searchApps(keyword.toLowerCase(Locale.US), false)) {
                listApp.add(item);
            }
            if (listApp.size() > 0) {
                results.add(listApp);
                sectionTitles.add(
                        AppContext2.getContext().getString(R.string.super_search_head_app));
            }
        }
    }

    private boolean isCurrentKeyword(String keyword) {
        // Also writes stale, so a task that was current can turn stale between stages once a newer
        // task is built.
        stale = !keyword.equals(LocalSearchTask.currentKeyword);
        return !stale;
    }
}
