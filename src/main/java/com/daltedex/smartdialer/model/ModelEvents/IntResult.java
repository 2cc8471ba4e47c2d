package com.daltedex.smartdialer.model.ModelEvents;

/**
 * A single int value tagged with the result type.
 */
public class IntResult extends CommandResult {

    public final int value;

    public IntResult(int type, int value) {
        super(type);
        this.value = value;
    }
}
