package com.daltedex.smartdialer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * A request to the dialer's servers (a local one here): the query of a GET, a POST body gzipped
 * on its way, the cookie and API version it carries, and no answer when nothing listens.
 */
public class HttpClientWrapperTest {

    private HttpServer server;
    private String seen;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                seen = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                        + " version=" + exchange.getRequestHeaders().getFirst("Api-Version")
                        + " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
                        + " body=" + body.toString("UTF-8");
                byte[] answer = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(201, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpClientWrapper client() {
        return new HttpClientWrapper(-1).host("127.0.0.1").port(server.getAddress().getPort());
    }

    @Test
    public void getSendsTheMessageAsQueryWithCookieAndVersion() {
        NativeHttpResponse response = client().api("/auth/info").requestMethod(0).message("?a=1&b=2")
                .cookie("auth_token=xyz").version(3).send();
        assertEquals(201, response.code);
        assertEquals("{\"result\":\"ok\"}", response.body);
        assertEquals("GET /auth/info?a=1&b=2 cookie=auth_token=xyz version=3 type=null body=", seen);
    }

    @Test
    public void postBodyArrivesGzippedAsJsonOrForm() {
        client().api("/yellowpage/survey").requestMethod(1).message("{\"phone\":\"10086\"}")
                .allowRequestGzip(true).addNetworkInterceptor().send();
        assertEquals("POST /yellowpage/survey cookie=null version=null type=application/json; charset=utf-8"
                + " body={\"phone\":\"10086\"}", seen);

        client().api("/form").requestMethod(1).message("a=1").send();
        assertEquals("POST /form cookie=null version=null type=application/x-www-form-urlencoded; charset=utf-8 body=a=1", seen);
    }

    @Test
    public void noAnswerWhenNothingListens() {
        int port = server.getAddress().getPort();
        server.stop(0);
        assertNull(new HttpClientWrapper(-1).host("127.0.0.1").port(port).api("/x").send());
    }
}
