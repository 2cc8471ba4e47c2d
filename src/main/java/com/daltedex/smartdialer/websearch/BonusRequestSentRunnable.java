/*
 * Tells the page that a bonus request was sent for an app key, by calling its callback with the
 * key and the event name onBonusRequestSended.
 */
package com.daltedex.smartdialer.websearch;

class BonusRequestSentRunnable implements Runnable
{
	final String value;

	final DownloadInstallCallback callback;

	BonusRequestSentRunnable(DownloadInstallCallback callback, String value) {
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void run()
	{
		// The WebView may be gone by the time this posted task runs, so it is checked again here.
		if (callback.owner.webView != null) {
			try {
				callback.owner.webView.loadUrl("javascript:" + callback.callbackName + "('" + value + "','onBonusRequestSended')");
			}
			catch (Exception e) {
				// ignore webview exceptions
			}
		}
	}
} // end class BonusRequestSentRunnable
