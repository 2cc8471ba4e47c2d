/*
 * Shows native dialogs for a page's JavaScript alert, confirm and prompt calls and answers the
 * matching JsResult. Each show method first cancels any earlier unanswered result, then stores the
 * new one in pendingResult and builds a ConfirmDialog. The dialog's button and dismiss listeners
 * all work on this helper's two fields. Listeners that confirm clear pendingResult before
 * dismissing, so the dismiss listener's cancel finds nothing to do; a dismissal with no confirm
 * cancels the result instead.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public class JsDialogHelper {
	
	final Activity activity;
	/**
	 * The dialog currently shown, or null once dismissDialog has run.
	 */
	ConfirmDialog dialog;
	/**
	 * The JsResult still awaiting an answer. It is nulled right after it is confirmed or
	 * cancelled, so each result is answered at most once.
	 */
	JsResult pendingResult;
	
	public JsDialogHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Cancels any pending result, then dismisses the dialog. A second call does nothing more,
	 * because both fields are already null.
	 */
	public void cancelPendingResult() {
		if (pendingResult != null) {
			pendingResult.cancel();
			pendingResult = null;
		}
		
		dismissDialog();
	}
	
	public void showAlert(WebView view, String url, String message, JsResult result) {
		// Any earlier JavaScript dialog still open is answered with cancel and closed before this
		// one replaces both fields; otherwise its result would be overwritten without ever being
		// answered.
		cancelPendingResult();
		
    	pendingResult = result;
    	
    	final String title = activity.getString(R.string.webview_js_dlg_default_title);
    	
    	dialog = ConfirmDialog.create(activity, 1, title, message);
		dialog.setOnPositiveBtnClickListener(new JsAlertConfirmListener(this));
	    dialog.setOnDismissListener(new JsAlertDismissListener(this));
		dialog.show();
	}
	
	
	public void showConfirm(WebView view, String url, String message, JsResult result) {
		cancelPendingResult();
		
    	pendingResult = result;
    	
    	final String title = activity.getString(R.string.webview_js_dlg_default_title);
    	
    	dialog = ConfirmDialog.create(activity, 2, title, message);
    	dialog.setOnPositiveBtnClickListener(new JsConfirmOkListener(this));
    	dialog.setOnNegativeBtnClickListener(new JsConfirmCancelListener(this));
	    dialog.setOnDismissListener(new JsConfirmDismissListener(this));
		dialog.show();
	}
	/**
	 * Unlike alert and confirm, the prompt builds its content from the dlg_websearch_prompt layout
	 * and shows the message as the title. The EditText with id edit supplies the string returned
	 * on OK.
	 */
	public void showPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		cancelPendingResult();
		
		pendingResult = result;
		
		dialog = new ConfirmDialog(activity, 2);
		dialog.setContentView(R.layout.dlg_websearch_prompt);
		
		final EditText promptField = (EditText) dialog.findViewById(R.id.edit);
		
		dialog.setTitle(message);
		dialog.setOnPositiveBtnClickListener(new JsPromptConfirmListener(this, promptField));
		dialog.setOnNegativeBtnClickListener(new JsPromptCancelListener(this));
	    dialog.setOnDismissListener(new JsPromptDismissListener(this));
	    
	    // The field is filled with the page's default value and the cursor is placed at its start.
	    promptField.setText(defaultValue);
	    promptField.setSelection(0);
	    // The soft keyboard is requested through the window's input mode and also directly for the
	    // field, so it shows together with the dialog.
	    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(promptField, InputMethodManager.SHOW_IMPLICIT);
		dialog.show();
	}
}
