/*
 * Progress callback handed to the font download; it keeps the task and expected byte size but
 * ignores every progress report.
 */
package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.websearch.download.ProgressListener;

class FontDownloadListener implements ProgressListener {
    final IndexFontDownloadTask task;
    final int size;

    FontDownloadListener(IndexFontDownloadTask task, int size) {
        this.task = task;
        this.size = size;
    }

    @Override
    public void onProgress(int progress) {

    }
}
