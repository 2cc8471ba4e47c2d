package com.daltedex.smartdialer.sns;

/**
 * Hears how a share to a social network ended.
 */
public interface ShareListener {
    void onSuccess();

    void onFail();

    void onCancel();
}
