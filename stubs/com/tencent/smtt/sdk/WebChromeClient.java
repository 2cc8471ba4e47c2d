// Stand-in for the X5 browser SDK (com.tencent.smtt): hands on to android.webkit.WebView.
// The platform calls the android.webkit methods; each hands on to the X5 method of the same name.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient extends android.webkit.WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /** Asks for one file; uploadFile gets its Uri, or null when none is chosen. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public final boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsAlert((WebView) view, url, message, new JsResult(result));
    }

    @Override
    public final boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsConfirm((WebView) view, url, message, new JsResult(result));
    }

    @Override
    public final boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
            android.webkit.JsPromptResult result) {
        return onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult(result));
    }

    @Override
    public final boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
        return onConsoleMessage(new ConsoleMessage(consoleMessage));
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePathCallback,
            FileChooserParams params) {
        String[] types = params.getAcceptTypes();
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            }
        }, types.length > 0 ? types[0] : "", params.isCaptureEnabled() ? "*" : "");
        return true;
    }
}
