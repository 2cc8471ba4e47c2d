// Stand-in for the X5 browser SDK (com.tencent.smtt): hands on to android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
    final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void cancel() {
        result.cancel();
    }

    public void confirm() {
        result.confirm();
    }
}
