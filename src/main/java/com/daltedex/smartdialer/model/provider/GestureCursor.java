package com.daltedex.smartdialer.model.provider;

import android.database.AbstractCursor;

import com.daltedex.smartdialer.model.GestureModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over gesture entries, one row each: "_id" is the row's position and "name" the
 * gesture's name; getEntry gives the entry of the current row.
 */
public class GestureCursor extends AbstractCursor {
    private static final String[] COLUMNS = { "_id", "name" };
    private final List<GestureModel.GestureEntry> entries;

    public GestureCursor(List<GestureModel.GestureEntry> entries) {
        this.entries = entries != null ? entries : new ArrayList<GestureModel.GestureEntry>();
    }

    public GestureModel.GestureEntry getEntry() {
        return entries.get(getPosition());
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String getString(int column) {
        return column == 0 ? String.valueOf(getPosition()) : getEntry().name;
    }

    @Override
    public short getShort(int column) {
        return (short) getLong(column);
    }

    @Override
    public int getInt(int column) {
        return (int) getLong(column);
    }

    @Override
    public long getLong(int column) {
        return column == 0 ? getPosition() : 0;
    }

    @Override
    public float getFloat(int column) {
        return getLong(column);
    }

    @Override
    public double getDouble(int column) {
        return getLong(column);
    }

    @Override
    public boolean isNull(int column) {
        return column != 0 && getEntry().name == null;
    }
}
