package com.daltedex.smartdialer.model;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The results that the model hands to its observers; each carries the type that tells which
 * command or event produced it.
 */
public class ModelEvents {

    /**
     * Base of the model results. The type field tells receivers which command or event produced the
     * result.
     */
    public static class CommandResult {

        public final int type;

        public CommandResult(int type) {
            this.type = type;
        }
    }

    /**
     * A boolean outcome tagged with the result type.
     */
    public static class BooleanResult extends CommandResult {

        public final boolean flag;

        public BooleanResult(int type, boolean flag) {
            super(type);
            this.flag = flag;
        }
    }

    /**
     * Holds the given Bundle by reference, without copying it.
     */
    public static class BundleResult extends CommandResult {

        public final Bundle extras;

        public BundleResult(int type, Bundle extras) {
            super(type);
            this.extras = extras;
        }
    }

    /**
     * A cursor plus an untyped payload, both held by reference. The receiver must cast the payload.
     */
    public static class CursorResult extends CommandResult {


        public final Cursor cursor;
        public final Object payload;

        public CursorResult(int type, Cursor cursor, Object payload) {
            super(type);
            this.cursor = cursor;
            this.payload = payload;
        }
    }

    /**
     * Wraps a gesture result for the given type; null is stored as is.
     */
    public static class InfoResult extends CommandResult {

        public final GestureModel.GestureResult info;
        public InfoResult(int type, GestureModel.GestureResult info) {
            super(type);
            this.info = info;
        }
    }

    /**
     * A single int value tagged with the result type.
     */
    public static class IntResult extends CommandResult {

        public final int value;

        public IntResult(int type, int value) {
            super(type);
            this.value = value;
        }
    }

    /**
     * Unlike most results, both fields are public and writable after construction.
     */
    public static class ItemResult extends CommandResult {

        public int count;
        public GestureModel.GestureEntry item;
        public ItemResult(int type, int count, GestureModel.GestureEntry item) {
            super(type);
            this.count = count;
            this.item = item;
        }
    }

    public static class ListResult extends CommandResult {

        /**
         * The gesture entries that were added and removed, plus the names and an untyped extra. The
         * lists are stored without copying, and all fields stay writable.
         */
        public ArrayList<GestureModel.GestureEntry> addedItems;
        public ArrayList<GestureModel.GestureEntry> removedItems;
        public ArrayList<String> names;
        public Object extra;

        public ListResult(int type, ArrayList<GestureModel.GestureEntry> addedItems, ArrayList<GestureModel.GestureEntry> removedItems, ArrayList<String> names, Object extra) {
            super(type);
            this.addedItems = addedItems;
            this.removedItems = removedItems;
            this.extra = extra;
            this.names = names;
        }
    }

    public static class LongResult extends CommandResult {

        public final long timestamp;

        /**
         * The parameter value is stored in the field named timestamp.
         */
        public LongResult(int type, long value) {
            super(type);
            this.timestamp = value;
        }

    }

    /**
     * A single string tagged with the result type; null is stored unchanged.
     */
    public static class StringResult extends CommandResult {

        public final String text;

        public StringResult(int type, String text) {
            super(type);
            this.text = text;
        }
    }
}
