/*
 * Relays WebView page events to ExternalLinkWebViewActivity. Load progress feeds the activity's
 * progress and targetState fields, JavaScript alert, confirm and prompt dialogs go to the
 * activity's webHelper, and file uploads open an image picker.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class ExternalWebChromeClient extends WebChromeClient {
    final ExternalLinkWebViewActivity activity;

    ExternalWebChromeClient(ExternalLinkWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress only moves the state when targetState is still 0, as onPageStarted sets it; the
        // first update above 60 sets it to 2 and signals the handler, and the check stops later
        // updates from repeating this.
        if (newProgress > 60 && activity.targetState == 0) {
            activity.targetState = 2;
            activity.handler.sendEmptyMessageDelayed(0, 0L);
        }
        activity.updateForwardEnabled();
        // pendingFlag feeds ProgressBarRunnable and the timeout check in ExternalLinkTimeoutTask.
        activity.pendingFlag = newProgress;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks console messages as handled, which skips the default handling.
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DebugLog.logDebug("onJsAlert", url);
        if (activity.webHelper != null) {
            activity.webHelper.showAlert(view, url, message, result);
        } else {
            // Without a helper the dialog is cancelled so the page script is not left waiting for
            // a result; returning true tells the WebView the call was handled.
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        DebugLog.logDebug("onJsConfirm", url);
        if (activity.webHelper != null) {
            activity.webHelper.showConfirm(view, url, message, result);
        } else {
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        DebugLog.logDebug("onJsPrompt", url);
        if (activity.webHelper != null) {
            activity.webHelper.showPrompt(view, url, message, defaultValue, result);
        } else {
            result.cancel();
        }
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Kept on the activity for when the chooser started below returns with request code 3;
        // only image types are offered.
        activity.filePathCallback = uploadMsg;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getResources().getString(R.string.websearch_file_selector)), 3);
    }
}
