/*
 * Contract for storing ad files on the device, with two parallel sets of operations: one for
 * regular ad resources and one for prefetched ones. Each set can check a stored version, download
 * from a URL, save text content, and map a relative path to a local path.
 */
package com.daltedex.smartdialer.commercial;

public interface AdResourceStore {
	public boolean isResourceUpToDate(int adType, String relativePath, int version);
	public void downloadResource(int adType, String relativePath, String targetUrl, int version,
			DownloadCallback callback);
	public boolean saveResource(int adType, String relativePath, String content);
	public String getLocalPath(int adType, String relativePath);

	public boolean isPrefetchResourceUpToDate(int adType, String relativePath, int version);
	public void downloadPrefetchResource(int adType, String relativePath, String targetUrl, int version,
										 DownloadCallback callback);
	public boolean savePrefetchResource(int adType, String relativePath, String content);
	public String getPrefetchLocalPath(int adType, String relativePath);

	/**
	 * Reports the end of a download started by one of the download methods, either success or
	 * failure.
	 */
	public static interface DownloadCallback {
		public void onDownloadFinished();
		public void onDownloadFailed();
	}

}
