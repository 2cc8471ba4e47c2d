/*
 * Tells the page that a share succeeded by calling its shareSucceed function with the title and
 * content. The web view comes from the owning listener's handler when the task runs. Each argument
 * is escaped to stay inside single quotes.
 */
package com.daltedex.smartdialer.inappmessage;

import android.webkit.WebView;

import com.hmt.analytics.HMTHttpFilter;

import java.util.Locale;

class ShareSucceedCallback implements Runnable{
    final ShareEventListener owner;
    final String shareContent;
    final String shareTitle;
    ShareSucceedCallback(ShareEventListener listener, String shareTitle, String shareContent){
        this.owner = listener;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    public void run() {
        PresentationJSHandler handler = owner.handler;
        WebView webview = handler.mWebview;
        String url = "javascript:shareSucceed('" + toJsLiteral(shareTitle) + "','" + toJsLiteral(shareContent) + "')";
        if (!(webview instanceof WebView)) {
            webview.loadUrl(url);
        } else {
            HMTHttpFilter.loadUrl(webview, url);
        }
    }

    private static String toJsLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                // The US locale guarantees ASCII hex digits in the escape.
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
