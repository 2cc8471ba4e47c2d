package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;

import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Loading the news feed: the news server's entries reach the caller as the feed; an answer
 * without news is empty, and no answer is a failure. The news and ad servers are one on this
 * machine, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadTest {

    private HttpServer server;
    private String news;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = (!path.equals("/news/feeds") ? "{\"ad\":[]}" : news == null ? "" : news).getBytes("UTF-8");
                exchange.sendResponseHeaders(news == null ? 500 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private String load() throws InterruptedException {
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        new FeedManager(3).loadFeedsWithCallback(RuntimeEnvironment.getApplication(), new FeedManager.FeedCallback() {
            @Override
            public void onSuccess(ArrayList<FeedItem> items) {
                StringBuilder titles = new StringBuilder();
                for (FeedItem item : items) {
                    titles.append(item.getNewsItem().title).append(';');
                }
                heard.add(titles.toString());
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }

            @Override
            public void onEmpty() {
                heard.add("empty");
            }
        });
        return heard.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void newsReachTheCallerEmptyAndFailedAnswersAreTold() throws Exception {
        news = "{\"news\":[{\"s\":\"p1\",\"cts\":[{\"title\":\"Rain\",\"slot_id\":\"n1\"},{\"title\":\"Sun\",\"slot_id\":\"n2\"}]}]}";
        assertEquals("Rain;Sun;", load());

        news = "{\"news\":[{\"s\":\"p1\",\"cts\":[]}]}";
        assertEquals("empty", load());

        news = null;
        assertEquals("failed", load());
    }
}
