// Stand-in for the HMT analytics SDK (com.hmt.analytics): the SDK's client records page loads;
// here it is the platform's WebViewClient.
package com.hmt.analytics;

import android.webkit.WebViewClient;

public class HMTWebViewClient extends WebViewClient {
}
