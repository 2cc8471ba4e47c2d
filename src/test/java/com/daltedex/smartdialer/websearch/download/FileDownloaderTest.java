package com.daltedex.smartdialer.websearch.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Downloading a page package in blocks: each block is fetched by its range and the whole file
 * is there at the end, with its download log cleared, also from a server that ignores ranges;
 * a file the server does not have is refused at once. The server is one on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private final byte[] content = new byte[20000];
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (!path.equals("/index.zip") && !path.equals("/whole.zip")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String range = exchange.getRequestHeaders().getFirst("Range");
                byte[] body = content;
                if (range != null && path.equals("/index.zip")) {
                    String[] bounds = range.substring("bytes=".length()).split("-");
                    body = Arrays.copyOfRange(content, Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]) + 1);
                }
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                if (exchange.getRequestMethod().equals("HEAD")) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(body != content ? 206 : 200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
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
    public void blocksMakeTheWholeFileAndLogIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "index");
        FileDownloader downloader = new FileDownloader(app, base + "/index.zip", dir, "index.zip", 3);
        assertEquals(content.length, downloader.getFileSize());

        assertEquals(content.length, downloader.download(null));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "index.zip").toPath()));
        assertTrue(new DownloadLogDao(app).getDownloadedLengths(base + "/index.zip").isEmpty());
    }

    @Test
    public void serverIgnoringRangesStillGivesTheWholeFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "index");
        FileDownloader downloader = new FileDownloader(app, base + "/whole.zip", dir, "whole.zip", 3);

        assertEquals(content.length, downloader.download(null));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "whole.zip").toPath()));
    }

    @Test
    public void missingFileIsRefused() {
        try {
            new FileDownloader(RuntimeEnvironment.getApplication(), base + "/gone.zip",
                    RuntimeEnvironment.getApplication().getFilesDir(), "gone.zip", 2);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
