package com.daltedex.smartdialer.touchlife.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Touch-life fetches: a GET answers the body, a form POST sends its fields, and a server that
 * does not answer 200 gives nothing. The server is one on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                byte[] answer = (exchange.getRequestMethod() + " " + body.toString("UTF-8")).getBytes("UTF-8");
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone") ? 404 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndFormPostAnswerTheBody() {
        assertEquals("GET ", HttpFetcher.fetch(base + "/feeds"));

        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("city", "杭州");
        form.put("page", "2");
        assertEquals("POST city=%E6%9D%AD%E5%B7%9E&page=2", HttpFetcher.fetchTextWithHeaders(base + "/list", "utf-8", form));
    }

    @Test
    public void failedRequestsGiveNothing() {
        assertNull(HttpFetcher.fetch(base + "/gone"));
        server.stop(0);
        assertNull(HttpFetcher.fetch(base + "/feeds"));
    }
}
