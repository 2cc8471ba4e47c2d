package com.daltedex.smartdialer.model.ModelEvents;

import android.database.Cursor;

/**
 * A cursor plus an untyped payload, both held by reference. The receiver must cast the payload.
 */
public class CursorResult extends CommandResult {


    public final Cursor cursor;
    public final Object payload;

    public CursorResult(int type, Cursor cursor, Object payload) {
        super(type);
        this.cursor = cursor;
        this.payload = payload;
    }
}
