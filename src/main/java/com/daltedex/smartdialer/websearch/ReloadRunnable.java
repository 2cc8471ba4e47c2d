/*
 * Reloads the current page in the owner's WebView.
 */
package com.daltedex.smartdialer.websearch;

class ReloadRunnable implements Runnable
{
	final WebSearchJavascriptInterface owner;

	ReloadRunnable(WebSearchJavascriptInterface owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.webView.reload();
	}
} // end class ReloadRunnable
