/*
 * Shows the save-failed toast on the UI thread and, if a callback was given, reports false to it.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;
import android.widget.Toast;

class SaveImageFailureRunnable implements Runnable
{
	final SaveImageTask task;

	SaveImageFailureRunnable(SaveImageTask task) {
		this.task = task;
	}

	@Override
	public void run()
	{
		// The string is found by name in the app package; getIdentifier returns 0 if that resource
		// name changes.
		int resId = task.owner.host.getActivity().getResources().getIdentifier("jssdk_save_image_failure",
			"string", "com.daltedex.smartdialer");
		task.owner.showResToast(resId, Toast.LENGTH_SHORT);
		// The page is told about the failure only when a callback name was supplied.
		if(!TextUtils.isEmpty(task.callbackName))
			task.owner.webView.loadUrl(String.format("javascript:%s(false)", task.callbackName));
	} // /end method run
} // end class SaveImageFailureRunnable
