package com.daltedex.smartdialer.share;

/**
 * A share callback that hears the results as succeeded, failed and canceled.
 */
public interface ShareResultListener extends ShareCallback {

    @Override
    void onShareSucceeded(String from, String channel);

    @Override
    void onShareFailed(String from, String channel);

    void onShareCanceled(String from, String channel);

    @Override
    default void onShareCancelled(String from, String channel) {
        onShareCanceled(from, channel);
    }
}
