/*
 * Streams share-download progress to the page's callback and signals completion with a final call.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.share.ShareProgressListener;

class ShareProgressCallback implements ShareProgressListener
{
	final String callbackName;
	final WebSearchJavascriptInterface owner;

	ShareProgressCallback(WebSearchJavascriptInterface owner, String callbackName) {
		this.owner = owner;
		this.callbackName = callbackName;
	}

	@Override
	public void onProgress(String packageId, int downloadProgress, long fileSize)
	{
		// Each update passes the package id and the progress, so pkg at 40 gives cb('pkg',40).
		owner.webView.loadUrl("javascript:" + callbackName + "('" + packageId + "'," + downloadProgress + ")");
	}

	@Override
	public void onFinish(String packageId, long success)
	{
		// Completion sends a single 0, whatever the package or the outcome value.
		owner.webView.loadUrl("javascript:" + callbackName + "(0)");
	}
} // end class ShareProgressCallback
