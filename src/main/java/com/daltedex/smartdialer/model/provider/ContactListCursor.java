package com.daltedex.smartdialer.model.provider;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A read-only Cursor over an in-memory list of NumberEntry objects. Only five column names return
 * data: "_id" and "contact_id" through getLong, "phone_header_type" through getInt, and
 * "contact_name" and "phone_number" through getString. Every other read returns 0, false or null.
 */
public class ContactListCursor implements Cursor {

    private String[] columnNames;
    private HashMap<String, Integer> columnIndexMap;
    private ArrayList<NumberEntry> rows;
    /**
     * Starts at -1, before the first row. Reads made before any move therefore throw
     * IndexOutOfBoundsException.
     */
    private int position = -1;
    /**
     * Only a flag. close releases nothing, and reads and moves keep working after it.
     */
    private boolean closed;

    /**
     * Construct a ContactListCursor with a list of row objects.
     *
     * @param rows a list of row objects
     * @param columnNames an array of column names
     */
    public ContactListCursor(ArrayList<NumberEntry> rows, final String[] columnNames) {

        // Built once from the names given. If a name appears twice, it maps to its last index; for
        // example, ["a","b","a"] gives "a" -> 2.
        columnIndexMap = new HashMap<>();
        this.columnNames = columnNames;

        for (int i = 0; i < columnNames.length; i++) {
            columnIndexMap.put(columnNames[i], i);
        }
        // The list passed in is held by reference. Adding or removing rows in it later changes
        // getCount and the move bounds.
        this.rows = rows;
    }

    /**
     * Close the cursor.
     */
    @Override
    public void close() {
        closed = true;
    }

    /**
     * Copy a string value to a char buffer.  This method is not implemented and does nothing.
     *
     * @param column index of a string column
     * @param buffer char buffer
     */
    @Override
    public void copyStringToBuffer(int column, CharArrayBuffer buffer) {
    }

    /**
     * Deactivate the cursor.  This method is not implemented and does nothing.
     */
    @Override
    public void deactivate() {
    }

    /**
     * Get a column value as a byte array.  This method is not implemented and always returns null.
     *
     * @param column index of a byte array column
     */
    @Override
    public byte[] getBlob(int column) {
        return null;
    }

    /**
     * Get the number of columns in the cursor.
     *
     * @return the number of columns in the cursor.
     */
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Get the index of a column by name.  Returns -1 if no column can be found.
     *
     * @param columnName name of a column
     * @return the index of the requested column
     */
    @Override
    public int getColumnIndex(String columnName) {
        // Unlike getColumnIndexOrThrow, an unknown name gives -1
        Integer index = columnIndexMap.get(columnName);
        return index != null ? index : -1;
    }

    /**
     * Get the index of a column by name.  Throws an exception if no column can be found.
     *
     * @param columnName name of a column
     * @return the index of the requested column
     * @throws IllegalArgumentException if no column with that name exists
     */
    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        // Without this check, the get below would return null and unboxing it would throw
        // NullPointerException. The check turns an unknown name into an IllegalArgumentException
        // instead.
        if (!columnIndexMap.containsKey(columnName)) {
            throw new IllegalArgumentException();
        }
        return columnIndexMap.get(columnName);
    }

    /**
     * Get the name of a column by its index.
     *
     * @param index index of a column
     * @return the name of the column
     */
    @Override
    public String getColumnName(final int index) {
        // An index outside 0..getColumnCount()-1 throws ArrayIndexOutOfBoundsException.
        return columnNames[index];
    }

    /**
     * Get an array of column names.
     *
     * @return the array of column names.
     */
    @Override
    public String[] getColumnNames() {
        // Returns the held array itself. Writing into it changes the names that the getters match
        // on, but not the index map built in the constructor.
        return columnNames;
    }

    /**
     * Get the number of rows in the cursor.
     *
     * @return the number of rows in the cursor.
     */
    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * Get a column value as a floating point number.  This method is not implemented and always
     * returns 0.
     *
     * @param column index of a floating point value
     */
    @Override
    public double getDouble(int column) {
        return 0.0D;
    }

    /**
     * Get the extras of the cursor.  This method is not implemented and always returns null.
     */
    @Override
    public Bundle getExtras() {
        return null;
    }

    /**
     * Get a column value as a floating point number.  This method is not implemented and always
     * returns 0.
     *
     * @param column index of a floating point value
     */
    @Override
    public float getFloat(int column) {
        return 0.0F;
    }

    /**
     * Get a column value as an integer.
     *
     * @param column index of an integer column
     * @return The integer value.
     */
    @Override
    public int getInt(int column) {
        // Values are chosen by the name at this index, not by the index itself. The same field
        // comes back under whatever index holds "phone_header_type".
        if (columnNames[column].equals("phone_header_type")) {
            return rows.get(position).separatorType;
        }
        return 0;
    }

    /**
     * Get a column value as a long.  Only the id and contact id columns are supported.
     *
     * @param column index of a long column
     * @return the value of the id field
     */
    @Override
    public long getLong(int column) {
        // Two names map to two row fields; any other name gives 0.
        if (columnNames[column].equals("_id")) {
            return rows.get(position).numberId;
        } else if (columnNames[column].equals("contact_id")) {
            return rows.get(position).contactId;
        }
        return 0;
    }

    /**
     * Get the current read position in the cursor.
     *
     * @return the current read position in the cursor
     */
    @Override
    public int getPosition() {
        return position;
    }

    /**
     * Get a column as a short.  This method is not implemented and always returns 0.
     *
     * @param column index of a short column
     */
    @Override
    public short getShort(int column) {
        return 0;
    }

    /**
     * Get a column as a string.  Used to get the display name and phone number of a contact.
     *
     * @param column index of a string column
     * @return the string value
     */
    @Override
    public String getString(int column) {
        // Any name other than these two gives null.
        if (columnNames[column].equals("contact_name")) {
            return rows.get(position).name;
        } else if (columnNames[column].equals("phone_number")) {
            return rows.get(position).number;
        }
        return null;
    }

    /**
     * Get whether or not the cursor should receive move-related events at the beginning of
     * movement.
     *
     * @return true if onMove() is called before moving
     */
    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    /**
     * Get whether or not the read position is past the end of the cursor.
     *
     * @return true if the read position is past the end of index.
     */
    @Override
    public boolean isAfterLast() {
        // A move past the end stores size, so this becomes true once a move passes the last row.
        return position >= rows.size();
    }

    /**
     * Get whether or not the read position is before the start of the cursor.
     *
     * @return true if the read position is before the start of the cursor.
     */
    @Override
    public boolean isBeforeFirst() {
        // Position is -1 before any move and after a move below the start.
        return position <= -1;
    }

    /**
     * Get whether or not the cursor has been closed.
     *
     * @return true is the cursor has been closed, false otherwise
     */
    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * Get whether or not the read position is at the start of the cursor.
     *
     * @return true if the read position is at the start of the cursor.
     */
    @Override
    public boolean isFirst() {
        return position == 0;
    }

    /**
     * Get whether or not the read position is at the end of the cursor.
     *
     * @return true if the read position is at the end of the cursor.
     */
    @Override
    public boolean isLast() {
        // For an empty list, this is false.
        return position == rows.size() - 1 && rows.size() != 0;
    }

    /**
     * Get whether the value in a column is null.  Since ContactListCursor does not support null
     * values, this always returns false.
     *
     * @param column index of a column
     * @return true if the value is null, false otherwise
     */
    @Override
    public boolean isNull(int column) {
        // ContactListCursor doesn't use or support null
        return false;
    }

    /**
     * Move the read position relative to the current read position.
     *
     * @param offset the offset to add to the current position
     * @return true if the read position was successfully moved to the new position
     */
    @Override
    public boolean move(int offset) {
        // A move out of range returns false and leaves position at -1 or at size. For example,
        // moveToNext on the last row moves past it, so a while(moveToNext()) loop ends after it.
        return seekToPosition(position + offset);
    }

    /**
     * Move the read position to the first row in the cursor.
     *
     * @return true if the read position is at a valid row
     */
    @Override
    public boolean moveToFirst() {
        return seekToPosition(0);
    }

    /**
     * Move the read position to the last row in the cursor.
     *
     * @return true if the read position is at a valid row
     */
    @Override
    public boolean moveToLast() {
        // For an empty list, this seeks to -1, which fails and returns false.
        return seekToPosition(rows.size() - 1);
    }

    /**
     * Move the read position to the next row in the cursor.
     *
     * @return true if the read position is at a valid row
     */
    @Override
    public boolean moveToNext() {
        return seekToPosition(position + 1);
    }

    /**
     * Move the read position to a specific index in the cursor.
     *
     * @param position the index to move to
     * @return true if the read position is at a valid row
     */
    @Override
    public boolean moveToPosition(int position) {
        return seekToPosition(position);
    }

    /**
     * Move the read position to the previous row in the cursor.
     *
     * @return true if the read position is at a valid row
     */
    @Override
    public boolean moveToPrevious() {
        return seekToPosition(position - 1);
    }

    /**
     * Move the read position to a specific index in the cursor.
     *
     * @param position the index to move to
     * @return true if the read position is at a valid row
     */
    private boolean seekToPosition(final int position) {
        // The one bounds check shared by all move methods.
        if (position >= 0 && position < rows.size()) {
            this.position = position;
            return true;
        }
        this.position = position < 0 ? -1 : rows.size();
        return false;
    }

    /**
     * Register a content observer that is notified of cursor changes.  This method is not
     * implemented and does nothing.
     *
     * @param observer content change observer to register with the cursor
     */
    @Override
    public void registerContentObserver(ContentObserver observer) {
    }

    /**
     * Register a data set observer that is notified of cursor changes.  This method is not
     * implemented and does nothing.
     *
     * @param observer data set change observer to register with the cursor
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    /**
     * Reruns the query that created the cursor.  This method is not implemented and always
     * returns false.
     *
     * @return whether the requery succeeded
     */
    @Override
    public boolean requery() {
        return false;
    }

    /**
     * Sends a @{link Cursor} specific command.  This method is not implemented and always returns
     * null.
     *
     * @param command @{link Cursor} specific command to send
     * @return the response from the command
     */
    @Override
    public Bundle respond(Bundle command) {
        return null;
    }

    /**
     * Get the type of the content in a column.  This method is not implemented and always
     * returns 0.
     *
     * @param column index of a column
     * @return the type of the content of a column.
     */
    @Override
    public int getType(int column) {
        return 0;
    }

    /**
     * Get the notification URI of the cursor.  This method is not implemented and always returns
     * null.
     *
     * @return the URI of the cursor.
     */
    @Override
    public Uri getNotificationUri() {
        return null;
    }

    /**
     * Set the notification URI of the cursor.  This method is not implemented and does nothing.
     *
     * @param cr content resolver
     * @param uri new uri of the cursor
     */
    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
    }

    /**
     * Set the extras of the cursor.  This method is not implemented and does nothing.
     *
     * @param extras new extras
     */
    @Override
    public void setExtras(Bundle extras) {
    }

    /**
     * Unregister a content observer that is notified of cursor changes.  This method is not
     * implemented and does nothing.
     *
     * @param observer content change observer to unregister with the cursor
     */
    @Override
    public void unregisterContentObserver(ContentObserver observer) {
    }

    /**
     * Unregister a data set observer that is notified of cursor changes.  This method is not
     * implemented and does nothing.
     *
     * @param observer data set change observer to unregister with the cursor
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
