package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the dialer's own pages (help, skins, browser, full-screen messages) run in; each
 * page sets it up for itself.
 */
public class DialerBaseWebView extends WebView {

    public DialerBaseWebView(Context context) {
        super(context);
    }

    public DialerBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialerBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
