package com.daltedex.smartdialer.model.ModelEvents;

public class LongResult extends CommandResult {

    public final long timestamp;
    
    /**
     * The parameter value is stored in the field named timestamp.
     */
    public LongResult(int type, long value) {
        super(type);
        this.timestamp = value;
    }
    
}
