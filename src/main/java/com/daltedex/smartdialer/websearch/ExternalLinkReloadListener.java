/*
 * Click handler for a reload control: puts the activity back to page state 0, then reloads its
 * webView from the exitTag value.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

class ExternalLinkReloadListener implements View.OnClickListener {
	final ExternalLinkWebViewActivity activity;
	
	ExternalLinkReloadListener(ExternalLinkWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPage(0);
		activity.webView.loadUrl(activity.exitTag);
	}
}
