/*
 * Opens the QR scanner activity from the host activity and waits for its result.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;

import com.daltedex.smartdialer.zxing.MipcaActivityCapture;

class OpenQrScannerRunnable implements Runnable
{
	final WebSearchJavascriptInterface owner;

	OpenQrScannerRunnable(WebSearchJavascriptInterface owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(owner.host.getActivity(), MipcaActivityCapture.class);
		// CLEAR_TOP reuses an existing scanner instance instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The host activity receives the scan under request code 1 in onActivityResult.
		owner.host.getActivity().startActivityForResult(intent, 1);
	} // end method run
} // end class OpenQrScannerRunnable
