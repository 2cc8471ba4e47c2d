package com.daltedex.smartdialer.model.ModelEvents;

/**
 * A boolean outcome tagged with the result type.
 */
public class BooleanResult extends CommandResult {

    public final boolean flag;

    public BooleanResult(int type, boolean flag) {
        super(type);
        this.flag = flag;
    }
}
