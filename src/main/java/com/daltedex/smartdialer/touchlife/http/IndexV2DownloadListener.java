/*
 * Progress callback for the index v2 download; it keeps the task and expected size but does
 * nothing with progress reports.
 */
package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.websearch.download.ProgressListener;

class IndexV2DownloadListener implements ProgressListener {
    final IndexV2DownloadTask task;
    final int size;

    IndexV2DownloadListener(IndexV2DownloadTask task, int size) {
        this.task = task;
        this.size = size;
    }

    @Override
    public void onProgress(int progress) {

    }
}
