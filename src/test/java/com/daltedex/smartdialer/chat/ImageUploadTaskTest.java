package com.daltedex.smartdialer.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A picture reply is PUT to its upload address; the chat hears under the reply's index how it ended. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskTest {

    private final List<String> heard = new ArrayList<String>();
    private final UploadCallback callback = new UploadCallback() {
        @Override
        public void onUploadSucceeded(Long index, String url, String picPath) {
            heard.add("ok " + index);
        }

        @Override
        public void onUploadFailed(Long index) {
            heard.add("failed " + index);
        }
    };

    @Test
    public void pictureIsPutAndEachOutcomeReported() throws Exception {
        final byte[][] received = new byte[1][];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received[0] = in.readAllBytes();
            }
            exchange.sendResponseHeaders("PUT".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
            exchange.close();
        });
        server.createContext("/full", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(507, -1);
            exchange.close();
        });
        server.start();
        try {
            File picture = File.createTempFile("reply", ".png");
            Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            new ImageUploadTask(1L, picture.getPath(), base + "/ok", "a.png", callback)
                    .execute().get(10, TimeUnit.SECONDS);
            new ImageUploadTask(2L, picture.getPath(), base + "/full", "b.png", callback)
                    .execute().get(10, TimeUnit.SECONDS);
            new ImageUploadTask(3L, picture.getPath() + ".gone", base + "/ok", "c.png", callback)
                    .execute().get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, received[0]);
            assertEquals("[ok 1, failed 2, failed 3]", heard.toString());
        } finally {
            server.stop(0);
        }
    }
}
