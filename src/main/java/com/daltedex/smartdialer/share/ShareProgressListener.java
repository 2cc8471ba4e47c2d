package com.daltedex.smartdialer.share;

/**
 * Hears how far a share package has got, as ShareReporter.queryShareData finds it.
 */
public interface ShareProgressListener {
    void onProgress(String packageId, int progress, long total);

    void onFinish(String packageId, long success);
}
