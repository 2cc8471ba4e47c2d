package com.daltedex.smartdialer.model.ModelEvents;

import com.daltedex.smartdialer.model.GestureModel;

/**
 * Unlike most results, both fields are public and writable after construction.
 */
public class ItemResult extends CommandResult {

    public int count;
    public GestureModel.GestureEntry item;
    public ItemResult(int type, int count, GestureModel.GestureEntry item) {
        super(type);
        this.count = count;
        this.item = item;
    }
}
