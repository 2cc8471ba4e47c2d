/*
 * Shows the save-succeeded toast on the UI thread and, if a callback was given, reports true to
 * it.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;
import android.widget.Toast;

class SaveImageSuccessRunnable implements Runnable
{
	final SaveImageTask task;

	SaveImageSuccessRunnable(SaveImageTask task) {
		this.task = task;
	}

	@Override
	public void run()
	{
		// The string is found by name in the app package; getIdentifier returns 0 if that resource
		// name changes.
		int resId = task.owner.host.getActivity().getResources().getIdentifier("jssdk_save_image_success",
			"string", "com.daltedex.smartdialer");
		task.owner.showResToast(resId, Toast.LENGTH_SHORT);
		// The page is told about the success only when a callback name was supplied.
		if(!TextUtils.isEmpty(task.callbackName))
			task.owner.webView.loadUrl(String.format("javascript:%s(true)", task.callbackName));
	} // /end method run
} // end class SaveImageSuccessRunnable
