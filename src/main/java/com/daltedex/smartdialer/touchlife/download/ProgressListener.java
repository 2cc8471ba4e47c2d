/*
 * download() calls this callback about every 900 ms with the total bytes downloaded so far.
 */
package com.daltedex.smartdialer.touchlife.download;

public interface ProgressListener {
	void onProgress(int progress);
}
