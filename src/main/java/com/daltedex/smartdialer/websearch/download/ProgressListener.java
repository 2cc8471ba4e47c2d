/*
 * Callback that receives download progress as a single int value.
 */
package com.daltedex.smartdialer.websearch.download;

/**
 * 下载进度监听器
 */
public interface ProgressListener {
	void onProgress(int progress);
}
