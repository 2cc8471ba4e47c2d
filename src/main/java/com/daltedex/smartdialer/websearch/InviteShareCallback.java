/*
 * Forwards the outcome of an invite share to fixed page functions. It does this by posting
 * ShareSucceedRunnable, ShareFailedRunnable or ShareCanceledRunnable to the WebView, and it
 * remembers in preferences that an invite once succeeded.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.utils.PrefUtil;

class InviteShareCallback implements ShareCallback
{
	final WebSearchJavascriptInterface owner;

	InviteShareCallback(WebSearchJavascriptInterface owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String packageId, String apkName) {
		if (owner.webView != null) owner.webView.post(new ShareSucceedRunnable(this, packageId, apkName));
		// The flag is written only on the first success; later successes read it as true and skip
		// the write.
		if (!PrefUtil.getKeyBoolean("invite_success", false)) {
			PrefUtil.setKey("invite_success", true);
		}
	}

	@Override
	public void onFail(String packageId, String apkName) {
		if (owner.webView != null) owner.webView.post(new ShareFailedRunnable(this, packageId, apkName));
	}

	@Override
	public void onCancel(String packageId, String apkName) {
		if (owner.webView != null && owner.webView != null) owner.webView.post(new ShareCanceledRunnable(this, packageId, apkName));
	}
} // end class InviteShareCallback
