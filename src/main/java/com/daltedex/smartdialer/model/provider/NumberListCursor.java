package com.daltedex.smartdialer.model.provider;

import android.database.MatrixCursor;

import java.util.List;

/**
 * A cursor over number entries, with the columns the caller names: "_id" (the number's id),
 * "phone_number", "contact_id", "contact_name" and "phone_header_type" (the separator type).
 * A column of another name is null.
 */
public class NumberListCursor extends MatrixCursor {

    public NumberListCursor(List<NumberEntry> entries, String[] columns) {
        super(columns, entries.size());
        for (NumberEntry entry : entries) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = valueOf(entry, columns[i]);
            }
            addRow(row);
        }
    }

    private static Object valueOf(NumberEntry entry, String column) {
        if ("_id".equals(column)) {
            return entry.numberId;
        } else if ("phone_number".equals(column)) {
            return entry.number;
        } else if ("contact_id".equals(column)) {
            return entry.contactId;
        } else if ("contact_name".equals(column)) {
            return entry.name;
        } else if ("phone_header_type".equals(column)) {
            return entry.separatorType;
        }
        return null;
    }
}
