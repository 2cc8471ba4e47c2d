/*
 * Tells the page that an invite share failed, by calling shareFailed with the package id and apk
 * name.
 */
package com.daltedex.smartdialer.websearch;

class ShareFailedRunnable implements Runnable
{
	final String packageId;
	final String apkName;

	final InviteShareCallback owner;

	ShareFailedRunnable(InviteShareCallback owner, String packageId, String apkName) {
		this.owner = owner;
		this.packageId = packageId;
		this.apkName = apkName;
	}

	@Override
	public void run(){
		owner.owner.webView.loadUrl("javascript:shareFailed('" + packageId + "','" + apkName + "')");
	}
} // end class ShareFailedRunnable
