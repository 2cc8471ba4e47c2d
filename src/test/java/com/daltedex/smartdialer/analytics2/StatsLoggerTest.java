package com.daltedex.smartdialer.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.utils.PrefUtil;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Usage statistics: what is recorded is kept on the device and, when sent, posted to the usage
 * server that the "usage_server_address" setting names, here one on this machine. Records that
 * the server refuses stay and go with the next send. An address without a scheme is reached over
 * TLS.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsLoggerTest {

    private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/usage", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                boolean post = "POST".equals(exchange.getRequestMethod());
                exchange.sendResponseHeaders(post ? status : 200, -1);
                exchange.close();
                if (post) {
                    posts.add(body.toString("UTF-8"));
                }
            }
        });
        server.start();
        PrefUtil.setKey("usage_server_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/usage");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The first post that holds the path; records that earlier tests left are sent before it. */
    private String postWith(String path) throws InterruptedException {
        for (String body; (body = posts.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (body.contains(path)) {
                return body;
            }
        }
        return null;
    }

    @Test
    public void recordsArePostedToTheUsageServer() throws Exception {
        StatsLogger.record("path_dial_setting", "phonepad_height", 2);
        StatsLogger.recordEvent("path_vpmn", "vpmn_dialog_click_save", "10086");
        StatsLogger.send();

        String body = postWith("path_dial_setting");
        assertNotNull("the records reach the server", body);
        assertTrue(body, body.startsWith("[") && body.contains("path_dial_setting") && body.contains("phonepad_height"));
        assertTrue(body, body.contains("vpmn_dialog_click_save"));
    }

    @Test
    public void refusedRecordsGoWithTheNextSend() throws Exception {
        status = 500;
        StatsLogger.record("path_refused", "first", 1);
        StatsLogger.send();
        assertNotNull(postWith("path_refused"));

        status = 200;
        StatsLogger.record("path_accepted", "second", 2);
        StatsLogger.send();
        StringBuilder sent = new StringBuilder();
        for (String body; (body = posts.poll(3, TimeUnit.SECONDS)) != null; ) {
            sent.append(body);
        }
        assertTrue(sent.toString(), sent.indexOf("path_refused") >= 0 && sent.indexOf("path_accepted") >= 0);

        StatsLogger.send();
        assertTrue("nothing is sent twice once taken", posts.poll(2, TimeUnit.SECONDS) == null);
    }

    @Test
    public void anAddressWithoutSchemeIsPostedOverTls() throws Exception {
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            listener.setSoTimeout(10000);
            PrefUtil.setKey("usage_server_address", "127.0.0.1:" + listener.getLocalPort() + "/usage");
            StatsLogger.record("path_dial_setting", "phonepad_height", 3);
            StatsLogger.send();
            Socket upload = listener.accept();
            int first = upload.getInputStream().read();
            upload.close();
            assertEquals("a TLS handshake record, not a plain request", 0x16, first);
        } finally {
            listener.close();
        }
    }
}
