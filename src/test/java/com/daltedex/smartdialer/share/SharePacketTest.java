package com.daltedex.smartdialer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * After a call the share-packet service offers a packet: the see-through page opens its dialog,
 * which shows the bonus and the share button, and closing it closes the page. The service is one
 * on this machine, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePacketTest {

    private HttpServer server;
    private final Context before = AppContext2.getContext();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = path.endsWith("/call_end") ? "{\"source\":\"call_end\"}"
                    : path.endsWith("/packets") ? "{\"packets\":[{\"confirm_view_type\":\"1\",\"package_id\":\"p1\","
                    + "\"share_bonus_quantity\":\"Share to get %s minutes\",\"share_bonus_value\":\"30\","
                    + "\"share_bonus_hint\":\"Your friends get minutes too\",\"share_button_text\":\"Share now\"}]}"
                    : "{}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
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
        AppContext2.setContext(before);
    }

    private static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    @Test
    public void packetOfferedAfterACallShowsItsBonusAndClosesWithItsPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, which opens the page
        ShareReporter.reportShare("normal", 60, "13800138000");
        assertTrue(eventually(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareViewTranslucentActivity.class.getName(), opened.getComponent().getClassName());
        ShareViewTranslucentActivity page = Robolectric.buildActivity(ShareViewTranslucentActivity.class, opened).setup().get();
        assertTrue(eventually(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        Dialog packet = ShadowDialog.getLatestDialog();
        assertEquals("Share to get 30 minutes", ((TextView) packet.findViewById(R.id.share_bonus_quantity)).getText().toString());
        assertEquals("Your friends get minutes too", ((TextView) packet.findViewById(R.id.share_bonus_hint)).getText().toString());
        TextView share = (TextView) packet.findViewById(R.id.share_button);
        assertEquals("Share now", share.getText().toString());
        assertTrue(share.isShown() && share.getHeight() > 0);

        packet.findViewById(R.id.close).performClick();
        assertFalse(packet.isShowing());
        assertTrue(page.isFinishing());
    }
}
