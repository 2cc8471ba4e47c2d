/*
 * Reports a bonus result for an app key to the page, together with the error code handed over by
 * DownloadInstallCallback.
 */
package com.daltedex.smartdialer.websearch;

class BonusResultRunnable implements Runnable
{
	final String value;

	final int errorCode;

	final DownloadInstallCallback callback;

	BonusResultRunnable(DownloadInstallCallback callback, String value, int errorCode) {
		this.callback = callback;
		this.value = value;
		this.errorCode = errorCode;
	}

	@Override
	public void run()
	{
		if (callback.owner.webView != null) {
			try {
				// The code is sent as a quoted third argument, so key k with code 3 gives
				// cb('k','onBonusResult','3').
				callback.owner.webView.loadUrl("javascript:" + callback.callbackName + "('" + value + "','onBonusResult','" + errorCode + "')");
			}
			catch (Exception e) {
				// ignore webview exceptions
			}
		}
	}
} // end class BonusResultRunnable
