/*
 * Web view client for commercial views. After the page load is passed to the analytics superclass,
 * it runs the page's DALTEDEX_AD_HANDLER autoPlayVideo function.
 */
package com.daltedex.smartdialer.commercial;

import android.webkit.WebView;

import com.hmt.analytics.HMTHttpFilter;
import com.hmt.analytics.HMTWebViewClient;

class WebCommercialViewClient extends HMTWebViewClient{

    final WebCommercialView view;

    WebCommercialViewClient(WebCommercialView view){
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webview, String url){
        super.onPageFinished(webview, url);

        // The parameter is typed WebView, so the instanceof test fails only for null, and any
        // non-null view takes the HMTHttpFilter branch.
        if (!(webview instanceof WebView)) {
            webview.loadUrl("javascript:DALTEDEX_AD_HANDLER['autoPlayVideo']()");
        } else {
            HMTHttpFilter.loadUrl(webview, "javascript:DALTEDEX_AD_HANDLER['autoPlayVideo']()");
        }
    }
}
