/*
 * Wraps a database cursor and turns its current row into SimpleContactResult entries or search
 * result items, reading each column by name with a fallback value. getEntry and getContact build
 * their object once per row position and keep it in a position-keyed cache, so later calls on the
 * same row reuse it. The two summary readers build a fresh object on every call. All column reads
 * go through getColumnIndexCached, so each name is resolved on the wrapped cursor only once, and a
 * missing column or a failing read yields the caller's default instead of an exception.
 */
package com.daltedex.smartdialer.model.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract;
import android.util.SparseArray;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.provider.ContactSearchItem;
import com.daltedex.smartdialer.model.provider.NumberSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.telephony.DualSimManager;

import java.util.HashMap;

public class CachedEntityCursor extends CursorWrapper {

    /**
     * Row position to the object built by readEntry, filled lazily by getEntry; entries are never
     * removed, so a position keeps its first result for the life of this wrapper.
     */
    SparseArray<SimpleContactResult> entryCache = new SparseArray<SimpleContactResult>();
    /**
     * Row position to the object built by readContact, filled lazily by getContact in the same way
     * as entryCache.
     */
    SparseArray<SearchResultItem> contactCache = new SparseArray<SearchResultItem>();

    /**
     * Also stores -1 for columns the cursor lacks, so a missing column is not looked up again
     * either.
     */
    HashMap<String, Integer> columnIndexCache = new HashMap<String, Integer>();

    public CachedEntityCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Returns null when the cursor sits before the first row or past the last, such as position -1
     * or a position equal to getCount.
     */
    public SimpleContactResult getEntry() {
        int pos = getPosition();
        if (pos >= 0 && pos < getCount()) {
            SimpleContactResult cr = entryCache.get(pos);
            if (cr == null) {
                cr = readEntry();
                entryCache.put(pos, cr);
            }
            return cr;
        }
        return null;
    }

    /**
     * Like getEntry, but builds a NumberSearchItem or ContactSearchItem for the row; null when off
     * the rows.
     */
    public SearchResultItem getContact() {
        int pos = getPosition();
        if (pos >= 0 && pos < getCount()) {
            SearchResultItem cr = contactCache.get(pos);
            if (cr == null) {
                cr = readContact();
                contactCache.put(pos, cr);
            }

            return cr;
        }

        return null;
    }

    /**
     * Not cached, so each call rereads the current row; merged_count is stored in sortOrder.
     */
    public SimpleContactResult readMergedSummary() {
        SimpleContactResult pc = new SimpleContactResult();
        pc.contactId = getLongOrDefault("contact_id", 0);
        pc.normalizedNumber = getStringOrDefault("normalized_number", "");

        pc.sortOrder = getIntOrDefault("merged_count", 0);
        pc.firstSeenTime = getLongOrDefault("date", 0);
        pc.contactName = getStringOrDefault("contact_name", "");

        return pc;
    }

    /**
     * Not cached; reads only the id, the two number forms and the date of the current row.
     */
    public SimpleContactResult readNumberSummary() {
        SimpleContactResult pc = new SimpleContactResult();
        pc.contactId = getLongOrDefault("contact_id", 0);
        pc.normalizedNumber = getStringOrDefault("normalized_number", "");
        pc.rawNumber = getStringOrDefault("number", "");
        pc.firstSeenTime = getLongOrDefault("date", 0);
        return pc;
    }

    protected SimpleContactResult readEntry() {
        SimpleContactResult pc = new SimpleContactResult();
        pc.rowId = getIntOrDefault("_id", 0);
        pc.matchFlags = getIntOrDefault("system_row_id", 0);
        pc.rawNumber = getStringOrDefault("number", "");
        pc.normalizedNumber = getStringOrDefault("normalized_number", "");

        pc.firstSeenTime = getLongOrDefault("date", 0);
        pc.lastUsedTime = getLongOrDefault("oldest_date", 0);
        pc.useCount = getLongOrDefault("duration", 0);

        // Falls back to 1 when the type column is absent or unreadable.
        int usedType = getIntOrDefault("type", 1);
        // Only 1, 2, 3 and 55 pass through unchanged; any other value, such as 4 or 0, is stored
        // as 1.
        switch (usedType) {
            case 1:
            case 2:
            case 3:
            case 55:
                pc.clickCount = usedType;
                break;
            default:
                pc.clickCount = 1;
                break;
        }

        pc.hitType = getIntOrDefault("block_type", 0);
        pc.priority = getIntOrDefault("category", 0);

        // dual sim card
        if (DualSimManager.getInstance().isDualSimPhone() && pc.priority != 1
                && pc.priority != 3
                && pc.priority != 2) {
            // Reached only on a dual-SIM phone when priority is not 1, 2 or 3; the stored card
            // name maps to a slot, and searchKey becomes that slot's SIM name.
            String fact = getStringOrDefault("dual_sim_card_name", "");
            pc.preferSlot = DualSimManager.getInstance().getLogSlot(fact);
            pc.searchKey = DualSimManager.getInstance().getSimName(pc.preferSlot);
        } else {
            // Single-SIM phones and priorities 1 to 3 get slot 0 and an empty key.
            pc.preferSlot = 0;
            pc.searchKey = "";
        }

        pc.contactId = getLongOrDefault("contact_id", 0);
        pc.contactName = getStringOrDefault("contact_name", "");

        int ct = getIntOrDefault("contact_number_type", 0);
        // Type 0 means the row's own label text is used; any other type is turned into the
        // platform's label string for that phone type.
        if (ct == 0) {
            pc.label = getStringOrDefault("contact_number_label", "");
        } else {
            pc.label = AppContext2.getContext().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(ct));
        }

        pc.sortOrder = getIntOrDefault("merged_count", 0);
        pc.rank = getIntOrDefault("missed_comp", 0);
        return pc;
    }

    private SearchResultItem readContact() {
        String number = getStringOrDefault("number", "");
        long id = getLongOrDefault("contact_id", 0);
        String normalizedNumber = getStringOrDefault("normalized_number", "");

        // Rows with no normalized form fall back to the raw number, so both items always receive a
        // number to match on.
        if (normalizedNumber == null || normalizedNumber.length() == 0) {
            normalizedNumber = number;
        }

        // A contact id of 0 means the number is not linked to a contact, so only the number is
        // kept.
        if (id == 0) {
            return new NumberSearchItem(number, normalizedNumber);
        } else {
            String name = getStringOrDefault("contact_name", "");
            String label;
            int ct = getIntOrDefault("contact_number_type", 0);
            if (ct == 0) {
                label = getStringOrDefault("contact_number_label", "");
            } else {
                label = AppContext2.getContext().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(ct));
            }

            return new ContactSearchItem(id, name, number, normalizedNumber, label);
        }
    }

    /**
     * Keeps defaultValue when the column is absent (index -1) or when getInt throws.
     */
    protected int getIntOrDefault(String columnName, int defaultValue) {
        int index = getColumnIndexCached(columnName);
        if (index >= 0) {
            try {
                defaultValue = getInt(index);
            } catch (Exception ignored) {

            }
        }
        return defaultValue;
    }

    protected long getLongOrDefault(String columnName, long defaultValue) {
        int index = getColumnIndexCached(columnName);
        if (index >= 0) {
            try {
                defaultValue = getLong(index);
            } catch (Exception ignored) {

            }
        }

        return defaultValue;
    }

    /**
     * A present column holding SQL NULL can still yield null rather than the default, which is why
     * readContact checks for null.
     */
    protected String getStringOrDefault(String columnName, String defaultValue) {
        int index = getColumnIndexCached(columnName);
        if (index >= 0) {
            try {
                defaultValue = getString(index);
            } catch (Exception ignored) {

            }
        }
        return defaultValue;
    }

    /**
     * Caches the boxed result of getColumnIndex, including -1, keyed by the exact column name.
     */
    protected int getColumnIndexCached(String columnName) {
        Integer ct = columnIndexCache.get(columnName);
        if (ct == null) {
            ct = getColumnIndex(columnName);
            columnIndexCache.put(columnName, ct);
        }
        return ct;
    }

}
