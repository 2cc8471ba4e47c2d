package com.daltedex.smartdialer.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Reporting that a web ad was shown: a report the ad server does not take is kept and sent again
 * on the next retry; ad types that are not web ads are not reported. The ad server is one on this
 * machine, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AdShowReportTest {

    private HttpServer server;
    private final List<String> reports = new ArrayList<String>();
    private boolean taken;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                if (query != null && query.contains("type=6")) {
                    reports.add(query.substring(query.indexOf("st="), query.indexOf("&product")));
                }
                byte[] body = ("{\"message\":\"ok\",\"success\":" + taken + "}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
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

    @Test
    public void refusedReportIsSentAgainOnRetry() {
        WebAdManager ads = WebAdManager.getInstance();
        ads.pendingAds.clear(); // reports that ads shown earlier in this run left pending
        taken = false;
        ads.reportShowSync(1, "page7", "slot2", 0);
        ads.reportShowSync(2, "page8", "slot3", 0);
        assertTrue(ads.pendingAds.containsKey("page7slot2"));

        taken = true;
        new RetryPendingRunnable(ads).run();

        assertEquals("[st=page7&pst=slot2, st=page7&pst=slot2]", reports.toString());
        assertFalse(ads.pendingAds.containsKey("page7slot2"));
    }
}
