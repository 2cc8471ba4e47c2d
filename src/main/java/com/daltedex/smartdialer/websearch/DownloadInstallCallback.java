/*
 * Relays download, install and bonus events for one app key to a single page callback. Each method
 * posts its own runnable to the WebView, so the JavaScript call happens on the WebView's thread.
 * That runnable passes the key and an event name. The mapping is: invokeCallback to
 * onDownloadFinished, invokeCallbackWithData to onInstallFinished, invokeCallbackWithError to
 * onBonusRequestSended, and invokeCallbackWithCode to onBonusResult plus the code.
 */
package com.daltedex.smartdialer.websearch;

class DownloadInstallCallback implements WebSearchJavascriptInterface.JsCallback
{
	final String callbackName;

	final WebSearchJavascriptInterface owner;

	DownloadInstallCallback(WebSearchJavascriptInterface owner, String callbackName) {
		this.owner = owner;
		this.callbackName = callbackName;
	}

	@Override
	public void invokeCallback(String appKey)
	{
		// When there is no WebView the event is dropped, not queued.
		if (owner.webView != null) owner.webView.post(new DownloadFinishedRunnable(this, appKey));
	} // end method invokeCallback

	@Override
	public void invokeCallbackWithData(String appKey)
	{
		if (owner.webView != null) owner.webView.post(new InstallFinishedRunnable(this, appKey));
	} // end method invokeCallbackWithData

	@Override
	public void invokeCallbackWithError(String appKey)
	{
		if (owner.webView != null) owner.webView.post(new BonusRequestSentRunnable(this, appKey));
	} // end method invokeCallbackWithError

	@Override
	public void invokeCallbackWithCode(String appKey, int errorCode)
	{
		if (owner.webView != null) owner.webView.post(new BonusResultRunnable(this, appKey, errorCode));
	} // end method invokeCallbackWithCode
} // end class DownloadInstallCallback
