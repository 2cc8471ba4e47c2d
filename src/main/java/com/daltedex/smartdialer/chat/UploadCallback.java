package com.daltedex.smartdialer.chat;

/**
 * Told by ImageUploadTask, on the main thread, how the upload of a picture reply ended.
 */
public interface UploadCallback {
    void onUploadSucceeded(Long index, String url, String pic_path);

    void onUploadFailed(Long index);
}
