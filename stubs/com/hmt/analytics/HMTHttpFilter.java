// Stand-in for the HMT analytics SDK (com.hmt.analytics): the SDK times the requests that pass
// through its filter; here each request simply goes on, unmeasured.
package com.hmt.analytics;

import android.webkit.WebView;

import java.io.IOException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HMTHttpFilter {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }

    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        return connection;
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
