/*
 * Presents an in-memory list of search result items as an Android Cursor, so code that pages
 * through a cursor can walk the list. Only one column, "_id" at index 0, carries data: getLong on
 * it returns the id of the item at the current position, and the other typed getters return fixed
 * zero, empty or null values. The protected search methods pass the list to the contact and number
 * matchers or append caller id matches to it, and insertItems splices hint rows in. The count
 * field, not the list size, is what getCount and every move check, so it must be set after the
 * list changes. Observers, notification URIs and extras are accepted and ignored.
 */
package com.daltedex.smartdialer.model.cursor;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.SearchHintItem;
import com.daltedex.smartdialer.model.provider.CalleridContactResult;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.supersearch.LocalCallerIdItem;
import com.daltedex.smartdialer.utils.ContactUtils;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactListCursor implements Cursor {

    /**
     * The sole column name this cursor reports, the one list adapters look for to read row ids.
     */
    private static String ID_COLUMN_NAME = "_id";
    private static int ID_COLUMN_INDEX = 0;

    /**
     * Backing rows; index i in this list is row position i of the cursor.
     */
    protected ArrayList<SearchResultItem> items = new ArrayList<>();

    /**
     * Starts at -1, before the first row, so isBeforeFirst is true before any move.
     */
    protected int position = -1;
    /**
     * Reported row count; kept apart from items.size() and refreshed only by insertItems and close
     * among the shown methods.
     */
    protected int count = 0;
    protected boolean closed;
    /**
     * When set, both search methods return without touching the list.
     */
    protected boolean disabled;
    protected boolean hasSearched = false;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public double getDouble(int i) {
        return 0;
    }

    @Override
    public float getFloat(int i) {
        return 0;
    }

    @Override
    public int getInt(int i) {
        return 0;
    }

    /**
     * Only column 0 returns real data; the cursor must be on a valid row, since items.get throws
     * for position -1 or count.
     */
    @Override
    public long getLong(int i) {
        if (i == ID_COLUMN_INDEX) {
            return items.get(position).getId();
        }

        return 0;
    }

    @Override
    public short getShort(int i) {
        return 0;
    }

    @Override
    public String getString(int i) {
        return "";
    }

    @Override
    public int getType(int columnIndex) {
        return 0;
    }

    @Override
    public boolean isNull(int i) {
        return false;
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean requery() {
        return false;
    }

    /**
     * Empties the list and zeroes count, so a closed cursor reports no rows.
     */
    @Override
    public void close() {
        if (items != null) {
            items.clear();
            count = 0;
        }
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void registerContentObserver(ContentObserver contentObserver) {

    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {

    }

    @Override
    public void setExtras(Bundle extras) {

    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public Bundle respond(Bundle bundle) {
        return null;
    }

    @Override
    public boolean move(int i) {
        // Relative move; from position 2, move(-3) targets -1 and leaves the cursor before the
        // first row.
        return moveTo(position + i);
    }

    @Override
    public boolean isFirst() {
        return position == 0;
    }

    @Override
    public boolean isAfterLast() {
        return position >= count;
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer dest) {
        // Not supported
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return null;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getColumnIndex(String columnName) {
        return columnName.equals(ID_COLUMN_NAME) ? ID_COLUMN_INDEX : -1;
    }

    /**
     * Same precondition as getLong: the position must be a valid row.
     */
    public SearchResultItem getCurrentItem() {
        return items.get(position);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        if (columnName.equals(ID_COLUMN_NAME))
            return ID_COLUMN_INDEX;

        throw new IllegalArgumentException();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex == ID_COLUMN_INDEX ? ID_COLUMN_NAME : null;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{ID_COLUMN_NAME};
    }

    @Override
    public boolean isBeforeFirst() {
        return position <= -1;
    }

    @Override
    public boolean isLast() {
        return position == count - 1;
    }

    @Override
    public boolean moveToFirst() {
        return moveTo(0);
    }

    @Override
    public boolean moveToLast() {
        return moveTo(count - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveTo(position + 1);
    }

    @Override
    public boolean moveToPosition(int i) {
        return moveTo(i);
    }

    @Override
    public boolean moveToPrevious() {
        return moveTo(position - 1);
    }

    /**
     * All moves go through this method. An out-of-range target returns false and places the
     * position before the first row or after the last one. So after moveToNext fails on the last
     * row, isAfterLast is true.
     */
    private boolean moveTo(int pos) {
        if (pos >= 0 && pos < count) {
            position = pos;
            return true;
        }

        // Clamps to -1 or count, so a failed move never leaves position at an arbitrary
        // out-of-range value.
        position = pos < 0 ? -1 : count;
        return false;
    }

    // Inserts the hint items before the first caller id result, or after the last item if there is none.
    public void insertItems(List<SearchHintItem> items) {
        // Only the first hint item inserted is flagged as first; the rest are flagged false.
        boolean isFirstItem = true;

        // With no rows there is nothing to anchor the hints to, so nothing is inserted.
        if (this.items.size() == 0) return;
        int insPoint = 0;
        boolean hasCalleridResults = false;
        // Stops at the first caller id result; if none is found, insPoint ends on the last index.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof CalleridContactResult) {
                hasCalleridResults = true;
                insPoint = i;
                break;
            }

            insPoint = i;
        }

        int insertIndex = 0;
        if (insPoint == -1) {
            insertIndex = 0;
        } else {
            // With items [A, B, Caller, D], insPoint is 2 and hints go in at 2, before Caller;
            // with [A, B] and no caller id result, insPoint is 1 and hints go in at 2, after B.
            insertIndex = hasCalleridResults ? insPoint : insPoint + 1;
        }

        for (SearchHintItem o : items) {
            if (isFirstItem) {
                o.setFirstItem(isFirstItem);
                isFirstItem = false;
            } else {
                o.setFirstItem(isFirstItem);
            }
            if (this.items.size() <= 0){
                break;
            }

            this.items.add(insertIndex, o);
            // Advancing the index keeps the hints in their given order.
            insertIndex++;
        }
        // Refreshes count so the new rows are visible, and resets the cursor to the first row.
        count = this.items.size();
        position = 0;
    }

    /**
     * Appends caller id entries that match partialKey, skipping ids already in processed; isFirst
     * flags only the first match added here, and changes to it stay local to this call.
     */
    protected void appendCalleridMatches(HashSet<Long> processed, String partialKey, boolean isFirst) {
        if (disabled) return;
        if (!isSearchable(partialKey)) return;

        Set<Long> calleridIds = ContactSnapshot.getInstance().getCallerIdIds();
        // Removes the already processed ids from the set returned by getCallerIdIds before the
        // loop.
        calleridIds.removeAll(processed);
        for (long calleridId : calleridIds) {
            LocalCallerIdItem calleridItem = ContactSnapshot.getInstance().getCallerIdItem(calleridId);
            if (calleridItem == null) continue;

            CalleridContactResult cr = new CalleridContactResult(calleridId, calleridItem.name, calleridItem.number, "");
            // Only results for which calculateHitInfo reports a hit are added.
            if (cr.calculateHitInfo(partialKey, true)) {
                cr.setFirstItem(isFirst);
                isFirst = false;
                items.add(cr);
                ContactItem contactItem = ContactSnapshot.getInstance().findContactByNumber(cr.getNumber());

                // Stores the key only when the guide preference is not yet set, the number belongs
                // to no saved contact, and the key is all digits, longer than four characters and
                // equal to the result's number; for example, key 95555 matching a number 95555 is
                // stored.
                if (!(PrefUtil.containsKey("should_show_keyboard_merchant_search_guide")) && contactItem == null && TextUtils.isDigitsOnly(partialKey) && partialKey.length() > 4 && partialKey.equals(cr.getNumber())) {
                    PrefUtil.setKey("last_input_merchant_number", partialKey);
                }
            }
        }
    }

    /**
     * The items parameter shadows the field, so this.items is the cursor's own list while items is
     * the caller's list; both are passed to each matcher.
     */
    protected void searchContacts(List<SearchResultItem> srcItems, List<SearchResultItem> outItems, HashSet<String> normalizedNumbers, ArrayList<SearchResultItem> items, String partialKey) {
        if (disabled) return;
        if (!isSearchable(partialKey)) return;

        // Ids of items already in outItems are collected so the matchers can skip them.
        Set<Long> processed = new HashSet<Long>();
        if (outItems != null) {
            for (SearchResultItem item : outItems) {
                processed.add(item.getId());
            }
        }

        // The disabled and isSearchable checks are repeated before each matcher call.
        if (!disabled && isSearchable(partialKey))
            AppContext2.getInstance().getContactMatcher().matchContacts(partialKey, this.items, items, normalizedNumbers, processed);

        if (!disabled && isSearchable(partialKey))
            AppContext2.getInstance().getPhoneNumberMatcher().queryPhoneNumber(partialKey, processed, items, this.items, normalizedNumbers);
    }

    /**
     * Passes the backing list to ContactUtils.removeDuplicateNumbers; count is not changed here.
     */
    protected void releaseItems() {
        ContactUtils.removeDuplicateNumbers(items);
    }

    /**
     * Accepts every key here; both search methods consult it, and subclasses may override it to
     * reject keys.
     */
    protected boolean isSearchable(String text) {
        return true;
    }
}
