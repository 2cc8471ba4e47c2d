/*
 * Presents a wrapped cursor's rows sorted under index letters taken from one string column, and
 * serves those letters as column 2. The constructor derives each row's letter and sorts rows with
 * SectionRowComparator and a Chinese-locale Collator. It keeps two parallel lists: positions maps
 * each sorted index to a wrapped row, and sections holds that row's letter. Every move goes
 * through seekToPosition, which also moves the wrapped cursor, so reads of other columns forward
 * to it. Reads of column index 2 never reach the wrapped cursor: getString returns the letter,
 * isNull returns true and the other typed getters return 0 or null.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PinyinHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SectionedCursor implements Cursor {

    /**
     * Returns null for a null cursor; otherwise the wrapped cursor is read through and sorted at
     * once.
     */
    public static SectionedCursor wrap(Cursor cursor, int sectionColumn) {
        if (cursor == null) {
            return null;
        }
        return new SectionedCursor(cursor, sectionColumn);
    }

    /**
     * One wrapped row during sorting: its wrapped index, its derived letter and the raw value of
     * the section column.
     */
    static class SectionRow {
        int position;
        char sectionLetter;
        String value;
    }

    private Cursor cursor;
    private List<Integer> positions;
    private List<String> sections;

    private int currentPosition;

    private SectionedCursor(Cursor cursor, int sectionColumn) {
        List<SectionRow> rows = new ArrayList<SectionRow>();
        if (cursor != null && cursor.moveToFirst()) {
            int localPosition = 0;
            do {
                SectionRow row = new SectionRow();
                row.position = localPosition++;
                row.value = cursor.getString(sectionColumn);
                // Derivation examples: "(12) 3" reaches '1', a digit, so the letter is '#'; "Bob"
                // reaches 'B', which goes through PinyinHelper.getFirstLetter.
                if (!android.text.TextUtils.isEmpty(row.value)) {
                    // Find the first letter or digit of the value
                    char c = row.value.charAt(0);
                    int i = 0;
                    // Walks forward to the first letter or digit. If none exists, c becomes '#',
                    // which is not a digit, so it still goes through PinyinHelper.getFirstLetter
                    // below.
                    while (!Character.isLetterOrDigit(c)) {
                        i++;
                        if (i < row.value.length()) {
                            c = row.value.charAt(i);
                        } else {
                            c = '#';
                            break;
                        }
                    }
                    if (Character.isDigit(c)) {
                        row.sectionLetter = '#';
                    } else {
                        row.sectionLetter = PinyinHelper.getFirstLetter(c);
                    }
                } else {
                    // Null or empty values go under '#'.
                    row.sectionLetter = '#';
                }
                rows.add(row);
            } while (cursor.moveToNext());
            // Puts the wrapped cursor back before its first row, matching a currentPosition of -1.
            cursor.moveToFirst();
            cursor.moveToPrevious();
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        Comparator<SectionRow> cmp = new SectionRowComparator(this, collator);
        positions = new ArrayList<Integer>();
        sections = new ArrayList<String>();
        // The sort is stable, so rows equal under the comparator keep wrapped order. Index i of
        // positions and of sections describes the same sorted row; for example, letters 'B' and
        // 'A' on wrapped rows 0 and 1 give positions [1, 0] and sections ["A", "B"].
        Collections.sort(rows, cmp);
        for (SectionRow gr : rows) {
            positions.add(gr.position);
            sections.add(String.valueOf(gr.sectionLetter));
        }

        // Position starts before the first row, as does the wrapped cursor, until a move runs
        // seekToPosition.
        currentPosition = -1;
        this.cursor = cursor;
    }

    @Override
    public void close() {
        cursor.close();
    }

    /**
     * Closes the wrapped cursor when this object is finalized.
     */
    @Override
    public void finalize() throws Throwable {
        this.close();
        super.finalize();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        // For column 2 the buffer is left untouched.
        if (2 != columnIndex) {
            cursor.copyStringToBuffer(columnIndex, buffer);
        }
    }

    @Override
    public void deactivate() {
        cursor.deactivate();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        if (2 == columnIndex) {
            return null;
        }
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
    public String getColumnName(int i) {
        // Column 2 has no name through this method, though getColumnNames and getColumnIndex pass
        // straight through.
        if (2 == i) {
            return null;
        }
        return cursor.getColumnName(i);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    /**
     * Each wrapped row appears once in the sorted order, so the count is unchanged.
     */
    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public double getDouble(int columnIndex) {
        if (2 == columnIndex) {
            return 0;
        }
        return cursor.getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        return cursor.getExtras();
    }

    @Override
    public float getFloat(int columnIndex) {
        if (2 == columnIndex) {
            return 0;
        }
        return cursor.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        if (2 == columnIndex) {
            return 0;
        }
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        if (2 == columnIndex) {
            return 0;
        }
        return cursor.getLong(columnIndex);
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    @Override
    public short getShort(int columnIndex) {
        if (2 == columnIndex) {
            return 0;
        }
        return cursor.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        // Column 2 holds the section letter of the current row
        if (2 == columnIndex) {
            // The index comes from the sorted position, so the cursor must be on a row; at -1 or
            // past the end, sections.get throws IndexOutOfBoundsException.
            return String.valueOf(sections.get(getPosition()));
        }
        return cursor.getString(columnIndex);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public boolean isAfterLast() {
        // If there are no rows, this is true once a move has gone past the end.
        return currentPosition > positions.size() - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        return currentPosition < 0;
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        return currentPosition == 0;
    }

    @Override
    public boolean isLast() {
        return currentPosition == positions.size() - 1;
    }

    @Override
    public boolean isNull(int columnIndex) {
        if (2 == columnIndex) {
            return true;
        }
        return cursor.isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        return seekToPosition(currentPosition + offset);
    }

    @Override
    public boolean moveToFirst() {
        return seekToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return seekToPosition(positions.size() - 1);
    }

    @Override
    public boolean moveToNext() {
        return seekToPosition(currentPosition + 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        return seekToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        return seekToPosition(currentPosition - 1);
    }

    private boolean seekToPosition(int position) {
        // A move out of range returns false and puts both this position and the wrapped cursor
        // before the first row or after the last row.
        if (position >= 0 && position < positions.size()) {
            // The sorted index maps to a wrapped row, and the wrapped cursor's own move result is
            // returned; with positions [1, 0], index 0 moves the wrapped cursor to row 1.
            this.currentPosition = position;
            return cursor.moveToPosition(positions.get(position));
        }
        this.currentPosition = position < 0 ? -1 : positions.size();
        // -1 and positions.size(), which equals the wrapped row count, are the wrapped cursor's
        // before-first and after-last positions.
        cursor.moveToPosition(this.currentPosition);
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
     * Only the wrapped cursor requeries; positions and sections keep what the constructor
     * computed.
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
     * Reports 0 for every column without asking the wrapped cursor; getNotificationUri likewise
     * returns null rather than forwarding.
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
