/*
 * Fetches ads on a worker thread: call() sends a request built from the FeedManager's adChannelId
 * and sceneId and hands the response body back to that manager's parseAdResponse, returning the
 * parsed AdElement list.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.net.HttpClientWrapper;
import com.daltedex.smartdialer.net.NativeHttpResponse;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class AdFetchCallable implements Callable {


    final FeedManager source;


    AdFetchCallable(FeedManager feedManager) {
        this.source = feedManager;
    }


    @Override
    public Object call() throws Exception {
        return this.fetchAds();
    }


    public ArrayList<AdElement> fetchAds()
            throws Exception {
        String body;
        // The connection times out after 5 seconds and the read after 20; the user agent is the
        // one stored under webview_user_agent, or empty.
        NativeHttpResponse response = new HttpClientWrapper(-1).host("ads.example").port(80).api("/ad/voip").requestMethod(0).message(BitmapCache.buildMessage("", BitmapCache.buildMessage(this.source.adChannelId, this.source.sceneId))).connectTimeOut(5L, TimeUnit.SECONDS).readTimeOut(20L, TimeUnit.SECONDS).addRequestHeader("User-Agent", PrefUtil.getKeyString("webview_user_agent", "")).addNetworkInterceptor().send();
        if (response == null) {
            // A null response is passed on as an empty body, so parseAdResponse decides what no
            // data yields.
            body = "";
        } else {
            body = response.body;
        }
        return this.source.parseAdResponse(body);
    }


}
