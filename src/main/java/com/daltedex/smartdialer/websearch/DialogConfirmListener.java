/*
 * Handles the confirm button of a ConfirmDialog. It runs the page's callback expression, if one
 * was given, and then closes the dialog.
 */
package com.daltedex.smartdialer.websearch;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogConfirmListener implements View.OnClickListener
{
	final String callbackName;
	final ConfirmDialog dialog;

	final WebSearchJavascriptInterface owner;

	DialogConfirmListener(WebSearchJavascriptInterface owner, String callbackName, ConfirmDialog dialog) {
		this.owner = owner;
		this.callbackName = callbackName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (!TextUtils.isEmpty(callbackName))
		{
			// The name is loaded as a bare expression, so it must carry its own call syntax, such
			// as done().
			owner.webView.loadUrl(String.format("javascript:%s", callbackName));
		}
		// The dialog closes even when no callback was supplied.
		dialog.dismiss();
	} // end method onClick
} // end class DialogConfirmListener
