package com.daltedex.smartdialer.model.ModelEvents;

import com.daltedex.smartdialer.model.GestureModel;

import java.util.ArrayList;

public class ListResult extends CommandResult {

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
