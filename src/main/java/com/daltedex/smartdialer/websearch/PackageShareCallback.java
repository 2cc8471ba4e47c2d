/*
 * Reports the outcome of a package share in two ways. Each outcome is recorded as a
 * path_share_package stats event and is then passed to the page's callback. Success, failure and
 * cancel take the same steps, differing only in the action word, which is also the string the
 * callback receives.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

class PackageShareCallback implements ShareCallback
{
	final String callbackName;

	final WebSearchJavascriptInterface owner;

	PackageShareCallback(WebSearchJavascriptInterface owner, String callbackName) {
		this.owner = owner;
		this.callbackName = callbackName;
	}

	@Override
	public void onSuccess(String packageId, String apkName)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The event records which package was shared and, under source, the apk name.
		data.put("package_id", packageId);
		data.put("source", apkName);
		data.put("action", "success");
		StatsLogger.record("path_share_package", data);
		// The callback gets the same word as the stats action, here 'success'.
		owner.webView.loadUrl("javascript:" + callbackName + "('success')");
	} // end method onSuccess

	@Override
	public void onFail(String packageId, String apkName)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("package_id", packageId);
		data.put("source", apkName);
		data.put("action", "fail");
		StatsLogger.record("path_share_package", data);
		// A failed share gives the callback 'fail'.
		owner.webView.loadUrl("javascript:" + callbackName + "('fail')");
	}

	@Override
	public void onCancel(String packageId, String apkName)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("package_id", packageId);
		data.put("source", apkName);
		data.put("action", "cancel");
		StatsLogger.record("path_share_package", data);
		// A cancelled share gives the callback 'cancel'.
		owner.webView.loadUrl("javascript:" + callbackName + "('cancel')");
	}
} // end class PackageShareCallback
