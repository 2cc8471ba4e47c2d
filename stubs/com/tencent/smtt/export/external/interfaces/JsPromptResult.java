// Stand-in for the X5 browser SDK (com.tencent.smtt): hands on to android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult extends JsResult {
    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }

    public void confirm(String value) {
        ((android.webkit.JsPromptResult) result).confirm(value);
    }
}
