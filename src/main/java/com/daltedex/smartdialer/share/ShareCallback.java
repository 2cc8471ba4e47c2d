package com.daltedex.smartdialer.share;

/**
 * Hears how a share ended: which package (or tag) was shared, through which source or channel.
 * Implementers name the three results in one of three ways; each name hands on to the next, so a
 * caller that reports through onSuccess, onFail or onCancel reaches whichever one is overridden.
 * A share to a social network (sns.ShareUtil) knows no package or source: it reports onStart,
 * onComplete and onFailure, which are also where a success or failure ends up when none of the
 * named forms is overridden.
 */
public interface ShareCallback {

    default void onSuccess(String packageId, String source) {
        onShareSuccess(packageId, source);
    }

    default void onFail(String packageId, String source) {
        onShareFail(packageId, source);
    }

    default void onCancel(String packageId, String source) {
        onShareCancel(packageId, source);
    }

    default void onShareSuccess(String packageId, String source) {
        onShareSucceeded(packageId, source);
    }

    default void onShareFail(String packageId, String source) {
        onShareFailed(packageId, source);
    }

    default void onShareCancel(String packageId, String source) {
        onShareCancelled(packageId, source);
    }

    default void onShareSucceeded(String packageId, String source) {
        onComplete();
    }

    default void onShareFailed(String packageId, String source) {
        onFailure();
    }

    default void onShareCancelled(String packageId, String source) {
    }

    default void onStart() {
    }

    default void onComplete() {
    }

    default void onFailure() {
    }
}
