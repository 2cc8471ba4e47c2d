/*
 * Tells the page that an invite share was cancelled, by calling shareCanceled with the package id
 * and apk name.
 */
package com.daltedex.smartdialer.websearch;

class ShareCanceledRunnable implements Runnable
{
	final String packageId;
	final String apkName;

	final InviteShareCallback owner;

	ShareCanceledRunnable(InviteShareCallback owner, String packageId, String apkName) {
		this.owner = owner;
		this.packageId = packageId;
		this.apkName = apkName;
	}

	@Override
	public void run() {
		owner.owner.webView.loadUrl("javascript:shareCanceled('" + packageId + "','" + apkName + "')");
	}
} // end class ShareCanceledRunnable
