/*
 * Fetches and parses the news list for a FeedManager over HTTP. FeedLoadTask wraps the manager's
 * shared instance in a fresh FutureTask each load and waits up to 7 seconds, using null versus
 * empty to choose between failure and the empty callback.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.net.HttpClientWrapper;
import com.daltedex.smartdialer.net.NativeHttpResponse;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.AdElement;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class NewsFetchTask implements Callable<ArrayList<AdElement>> {

    final FeedManager feedManager;

    NewsFetchTask(FeedManager feedManager) {
        this.feedManager = feedManager;
    }

    @Override
    public ArrayList<AdElement> call() throws Exception {
        return fetchNews();
    }

    public ArrayList<AdElement> fetchNews() throws Exception {
        final HttpClientWrapper httpClientWrapper = new HttpClientWrapper(-1);
        // The request carries the manager's current news channel id, which buildFeedList sets from
        // the first news item's page key.
        httpClientWrapper.host("ws2.feeds.example")
                .port(80)
                .api("/news/feeds")
                .requestMethod(0)
                .message(BitmapCache.buildMessage("", BitmapCache.buildNewsParams(feedManager.newsChannelId, feedManager.category, feedManager.version)))
                .addNetworkInterceptor()
                .connectTimeOut(5L, TimeUnit.SECONDS)
                .readTimeOut(20L, TimeUnit.SECONDS);
        // A missing response leaves the empty string, which parseNewsResponse turns into null, so
        // the load reports failure rather than an empty feed.
        String response = "";
        final NativeHttpResponse nativeResponse = httpClientWrapper.send();
        if (nativeResponse != null) {
            response = nativeResponse.body;
        }
        return feedManager.parseNewsResponse(response);
    }

}
