/*
 * Callback with no arguments and no result, invoked through call.
 */
package com.daltedex.smartdialer.listener;

public interface Callback {
    void call();
}
