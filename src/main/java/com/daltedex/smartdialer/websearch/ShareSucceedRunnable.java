/*
 * Tells the page that an invite share succeeded, by calling shareSucceed with the package id and
 * apk name.
 */
package com.daltedex.smartdialer.websearch;

class ShareSucceedRunnable implements Runnable
{
	final String packageId;
	final String apkName;

	final InviteShareCallback owner;

	ShareSucceedRunnable(InviteShareCallback owner, String packageId, String apkName) {
		this.owner = owner;
		this.packageId = packageId;
		this.apkName = apkName;
	}

	@Override
	public void run(){
		owner.owner.webView.loadUrl("javascript:shareSucceed('" + packageId + "','" + apkName + "')");
	}
} // end class ShareSucceedRunnable
