/*
 * Lists the events an implementer receives from a web view: page start and finish, load progress,
 * key/value messages, file chooser requests and fullscreen changes, using the com.tencent.smtt.sdk
 * WebView and ValueCallback types.
 */
package com.daltedex.smartdialer.websearch.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public interface WebViewCallback {

	public void onPageStarted(WebView view, String url,
			Bitmap favicon);

	public void onPageFinished(WebView view, String url);

	public void onProgressChanged(String url, int newProgress);

	public void onReceivedValue(String key, String value);

	public void openFileChooser(ValueCallback<Uri> mUploadMessage);

	public void setFullscreen(boolean style);
}
