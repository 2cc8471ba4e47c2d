package com.daltedex.smartdialer.websearch.pulltofresh;

/**
 * Hears a pull begin and end, however far it went.
 */
public interface OnPullListener {
    void onPullStart();

    void onPullEnd();
}
