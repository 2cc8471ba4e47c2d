package com.daltedex.smartdialer.sns;

/**
 * Hears a share to a social network start, complete or fail.
 */
public interface ShareCallback {
    void onStart();

    void onComplete();

    void onFailure();
}
