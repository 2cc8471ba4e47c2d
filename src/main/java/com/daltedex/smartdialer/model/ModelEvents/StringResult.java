package com.daltedex.smartdialer.model.ModelEvents;

/**
 * A single string tagged with the result type; null is stored unchanged.
 */
public class StringResult extends CommandResult {

    public final String text;

    public StringResult(int type, String text) {
        super(type);
        this.text = text;
    }
}
