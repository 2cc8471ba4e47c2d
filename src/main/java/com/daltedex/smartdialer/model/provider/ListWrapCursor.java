package com.daltedex.smartdialer.model.provider;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.daltedex.smartdialer.model.adapter.ContactCursorAdapter;

/**
 * Puts a contacts cursor into the search list's columns (ContactCursorAdapter.PROJECTION): the id
 * from column 0, the name from the given column, no alt text, data type 0. The source cursor is
 * read once and closed.
 */
public class ListWrapCursor {

    public static Cursor wrap(Cursor source, int nameColumn) {
        MatrixCursor result = new MatrixCursor(ContactCursorAdapter.PROJECTION, source.getCount());
        try {
            while (source.moveToNext()) {
                result.addRow(new Object[] { source.getLong(0), source.getString(nameColumn), null, null, 0 });
            }
        } finally {
            source.close();
        }
        return result;
    }
}
