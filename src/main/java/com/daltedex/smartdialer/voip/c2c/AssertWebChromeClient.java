/*
 * Routes a web page's JavaScript alert, confirm and prompt dialogs to the owning AssertWebView's
 * webSearchHelper, and starts an image picker when the page asks for a file. When no helper is
 * set, each JavaScript dialog is cancelled at once, so the page is not left waiting for an answer.
 * Progress, title and console events are swallowed.
 */
package com.daltedex.smartdialer.voip.c2c;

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

class AssertWebChromeClient extends WebChromeClient {
    /**
     * Owning view; its webSearchHelper, callback and activity are read at each event, so they may
     * be set after this client is built.
     */
    final AssertWebView webView;

    AssertWebChromeClient(AssertWebView webView) {
        this.webView = webView;
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DebugLog.logDebug("onJsAlert", url);
        if (this.webView.webSearchHelper != null) {
            this.webView.webSearchHelper.showAlert(view, url, message, result);
        } else {
            result.cancel();
        }
        // Returning true tells the WebView that the client handled the dialog, so no default
        // dialog is shown; the result must then be answered by the helper or by the cancel above.
        return true;
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        DebugLog.logDebug("onJsConfirm", url);
        if (this.webView.webSearchHelper != null) {
            this.webView.webSearchHelper.showConfirm(view, url, message, result);
        } else {
            result.cancel();
        }
        return true;
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        DebugLog.logDebug("onJsPrompt", url);
        if (this.webView.webSearchHelper != null) {
            this.webView.webSearchHelper.showPrompt(view, url, message, defaultValue, result);
        } else {
            result.cancel();
        }
        return true;
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks console messages as handled, so they are not passed on to default
        // logging.
        return true;
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // The callback is handed over before the chooser starts, so the picked file can be
        // delivered back to the page when the activity result arrives.
        this.webView.callback.openFileChooser(callback);
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("image/*");
        // The choice comes back through the activity's onActivityResult under request code 3.
        this.webView.getActivity().startActivityForResult(Intent.createChooser(i, this.webView.getActivity().getResources().getString(R.string.websearch_file_selector)), 3);
    }
}
