package com.daltedex.smartdialer.model.ModelEvents;

import android.os.Bundle;

/**
 * Holds the given Bundle by reference, without copying it.
 */
public class BundleResult extends CommandResult {

    public final Bundle extras;

    public BundleResult(int type, Bundle extras) {
        super(type);
        this.extras = extras;
    }
}
