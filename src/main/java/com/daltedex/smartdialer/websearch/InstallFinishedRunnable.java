/*
 * Tells the page that installation for an app key has finished, by calling its callback with the
 * key and onInstallFinished.
 */
package com.daltedex.smartdialer.websearch;

class InstallFinishedRunnable implements Runnable
{
	final String value;

	final DownloadInstallCallback callback;

	InstallFinishedRunnable(DownloadInstallCallback callback, String value) {
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void run(){
		// The WebView is checked again because this task runs later than it was posted.
		if (callback.owner.webView != null) {
			try {
				callback.owner.webView.loadUrl("javascript:" + callback.callbackName + "('" + value + "','onInstallFinished')");
			}
			catch (Exception e) {
				// ignore webview exceptions
			}
		}
	}
} // end class InstallFinishedRunnable
