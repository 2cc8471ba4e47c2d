/*
 * Declares one callback that supplies an untyped value on demand.
 */
package com.daltedex.smartdialer.websearch;

public interface ValueSupplier {
    Object getValue();
}
