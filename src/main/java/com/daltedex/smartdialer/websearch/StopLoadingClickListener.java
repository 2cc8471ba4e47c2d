/*
 * Handles the stop button of the external-link page: it hides the refresh/stop control, then halts
 * the WebView's current load.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class StopLoadingClickListener implements View.OnClickListener
{

	final ExternalLinkWebViewActivity activity;

	StopLoadingClickListener(ExternalLinkWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setRefreshStopVisible(false);
		activity.webView.stopLoading();
	}
} // end class stop loading click listener
