package com.daltedex.smartdialer.model.ModelEvents;

import com.daltedex.smartdialer.model.GestureModel;

/**
 * Wraps a gesture result for the given type; null is stored as is.
 */
public class InfoResult extends CommandResult {

    public final GestureModel.GestureResult info;
    public InfoResult(int type, GestureModel.GestureResult info) {
        super(type);
        this.info = info;
    }
}
