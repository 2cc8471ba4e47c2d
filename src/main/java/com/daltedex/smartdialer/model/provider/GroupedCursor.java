/*
 * Presents the rows of a wrapped cursor in group order and can add one trailing row for ungrouped
 * contacts. The constructor reads each row's id from idColumn and gives it a groupKey from
 * GroupOrderStore.indexOfGroup. It then sorts by that key and keeps positions, which maps each
 * shown index to a wrapped row index. Every move goes through seekToPosition, which moves the
 * wrapped cursor to the mapped row, so value getters can forward to it. When includeUngrouped is
 * set, the index after the last wrapped row is a virtual row whose getters return fixed values
 * instead of reading the wrapped cursor.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.utils.GroupOrderStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupedCursor implements Cursor {

    /**
     * One wrapped row during sorting: its index in the wrapped cursor, its sort key and its id
     * read from idColumn.
     */
    static class GroupRow {
        int position;
        int groupKey;
        long rowId;
    }

    private Context context;
    private Cursor cursor;
    /**
     * Maps each sorted index to a wrapped-row index; its size is the wrapped row count, and the
     * virtual ungrouped row has no entry.
     */
    private List<Integer> positions;
    private int position;
    private final boolean includeUngrouped;

    public GroupedCursor(Context context, Cursor c, int idColumn, boolean includeUngrouped) {
        super();

        this.context = context;
        this.includeUngrouped = includeUngrouped;

        List<GroupRow> rows = new ArrayList<GroupRow>();
        // With an empty cursor no rows are built, so positions stays empty and only the virtual
        // row, if enabled, can be reached.
        if (c.moveToFirst()) {
            int localPosition = 0;
            ArrayList<Long> ids = new ArrayList<Long>(c.getCount());
            do {
                GroupRow row = new GroupRow();
                row.position = localPosition++;
                long id = c.getLong(idColumn);
                ids.add(id);
                row.rowId = id;
                rows.add(row);
            } while (c.moveToNext());
            // Bring the stored group order in line with the groups present in the cursor
            ArrayList<Long> storedOrder = AppContext2.getInstance().getGroupSettings().getGroupIds();
            // After these three steps storedOrder holds the stored ids found in the cursor, in
            // stored order, followed by the cursor ids it lacked. Example: stored [5, 3, 9] and
            // cursor ids [3, 7, 5] give [5, 3] after retainAll, ids [7] after removeAll, and [5,
            // 3, 7] at the end.
            storedOrder.retainAll(ids);
            ids.removeAll(storedOrder);
            storedOrder.addAll(ids);
            for (GroupRow gr : rows) {
                gr.groupKey = GroupOrderStore.indexOfGroup(context, gr.rowId);
            }
        }
        // Leaves the wrapped cursor before its first row, matching the position of -1 set below.
        c.moveToFirst();
        c.moveToPrevious();
        Comparator<GroupRow> cmp = new GroupRowComparator(this);
        positions = new ArrayList<Integer>();
        // Collections.sort is stable, so rows with equal groupKey keep their wrapped order.
        // Example: keys 2, 0, 1 on wrapped rows 0, 1, 2 give positions [1, 2, 0].
        Collections.sort(rows, cmp);
        for (GroupRow gr : rows) {
            positions.add(gr.position);
        }

        // Position reads -1, before the first row, like the wrapped cursor until a move runs
        // seekToPosition.
        position = -1;
        cursor = c;
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public void deactivate() {
        cursor.deactivate();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getCount() {
        // Counts the virtual row too; for example, 4 wrapped rows with includeUngrouped give 5.
        return includeUngrouped ? cursor.getCount() + 1 : cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        // The virtual row has no wrapped row to read, so a fixed value is returned; the same check
        // guards getExtras and the other number and string getters.
        if (includeUngrouped && isLast()) {
            return 0;
        }
        return cursor.getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        if (includeUngrouped && isLast()) {
            return null;
        }
        return cursor.getExtras();
    }

    @Override
    public float getFloat(int columnIndex) {
        if (includeUngrouped && isLast()) {
            return 0;
        }
        return cursor.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        if (includeUngrouped && isLast()) {
            // Whatever the column, the virtual row reports the ungrouped contact count as its int
            // value.
            return AppContext2.getInstance().getGroupHelper().countUngroupedContacts();
        }
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        if (includeUngrouped && isLast()) {
            // The ungrouped row has the ungrouped entry's id.
            return ModelContact.SYS_GROUP_UNGROUP_ID;
        }
        return cursor.getLong(columnIndex);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public short getShort(int columnIndex) {
        if (includeUngrouped && isLast()) {
            return 0;
        }
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        if (includeUngrouped && isLast()) {
            return context.getResources().getString(R.string.ungrouped_name);
        }
        // Every string read from a real row, in any column, passes through localizeGroupTitle.
        return AppContext2.getInstance().getGroupHelper().localizeGroupTitle(cursor.getString(columnIndex));
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public boolean isAfterLast() {
        return position >= getCount();
    }

    @Override
    public boolean isBeforeFirst() {
        return position < 0;
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        return position == 0;
    }

    @Override
    public boolean isLast() {
        // With includeUngrouped the last row is the virtual one at index positions.size(), one
        // past the last real row.
        return includeUngrouped ? (position == positions.size()) : (position == positions.size() - 1);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        return seekToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return seekToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return includeUngrouped ? seekToPosition(positions.size()) : seekToPosition(positions.size()-1);
    }

    @Override
    public boolean moveToNext() {
        return seekToPosition(position + 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        return seekToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        return seekToPosition(position - 1);
    }

    /**
     * In range, the wrapped cursor moves to the mapped row and its result is returned; the virtual
     * index succeeds without moving it. Out of range, position becomes -1 or getCount and the
     * wrapped cursor stays where it was. Example with 3 wrapped rows and includeUngrouped: index 3
     * is the virtual row, while index 4 stores 4 and returns false.
     */
    private boolean seekToPosition(int position) {
        if (position >= 0 && position < positions.size()) {
            this.position = position;
            return cursor.moveToPosition(positions.get(position));
        } else if (includeUngrouped && position == positions.size()) {
            // Extra trailing row for ungrouped contacts
            this.position = position;
            return true;
        }
        this.position = position < 0 ? -1 : getCount();
        return false;
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        cursor.registerContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        cursor.registerDataSetObserver(observer);
    }

    /**
     * Only the wrapped cursor requeries; positions keeps the order computed in the constructor.
     */
    @Override
    public boolean requery() {
        return cursor.requery();
    }

    @Override
    public Bundle respond(Bundle extras) {
        return cursor.respond(extras);
    }

    /**
     * Reports 0 for every column rather than asking the wrapped cursor; getNotificationUri
     * likewise returns null.
     */
    @Override
    public int getType(int column) {
        return 0;
    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        cursor.setNotificationUri(cr, uri);
    }

    @Override
    public void setExtras(Bundle extras) {
        cursor.setExtras(extras);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        cursor.unregisterDataSetObserver(observer);
    }

}
