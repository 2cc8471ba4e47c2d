package com.daltedex.smartdialer.model.ModelEvents;

/**
 * Base of the model results. The type field tells receivers which command or event produced the
 * result.
 */
public class CommandResult {

    public final int type;

    public CommandResult(int type) {
        this.type = type;
    }
}
