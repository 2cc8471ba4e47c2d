/*
 * Callback for a share outcome: success data, an error code with a message, or a pair result.
 */
package com.daltedex.smartdialer.voip;

public interface ShareResultCallback {
	public void onSuccess(String data);
	public void onError(int errorCode, String message);
	public void onPairResult(String remoteUser, String result);
 }
