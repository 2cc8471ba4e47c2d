package com.daltedex.smartdialer.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.daltedex.common.R;

import com.daltedex.smartdialer.model.AppContext2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The app update: the new package is downloaded from the update server (a local one here), its
 * progress shown in a notification, and kept for the installer in the app's own storage, even
 * where shared storage is mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    private static final byte[] PACKAGE = "PK new dialer build".getBytes();
    private HttpServer server;
    private final List<String> events = new ArrayList<String>();
    private TextView progress;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, PACKAGE.length);
                exchange.getResponseBody().write(PACKAGE);
                exchange.close();
            }
        });
        server.start();
    }

    private AppUpdater.DownloadCallback callback() {
        return new AppUpdater.DownloadCallback() {
            public void onStart() {
                events.add("start");
                // the download's notification, while it runs
                Notification shown = shadowOf((NotificationManager) AppContext2.getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
                progress = (TextView) shown.contentView.apply(AppContext2.getContext(), null).findViewById(R.id.text);
            }
            public void onProgress(int percent) { }
            public void onComplete() { events.add("complete"); }
            public void onFailed() { events.add("failed"); }
            public void onCancel() { events.add("cancel"); }
        };
    }

    @Test(timeout = 60000)
    public void newPackageIsDownloadedAndHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update/dialer_9.apk";
        new AppUpdater(RuntimeEnvironment.getApplication()).startDownload(url, false, callback());
        while (!events.contains("complete") && !events.contains("failed")) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("[start, complete]", events.toString());
        assertEquals(AppContext2.getContext().getString(R.string.download_app_in_progress), progress.getText().toString());
        assertTrue(AppUpdater.downloadFinished);
        assertFalse(AppUpdater.isUpdating);
        File kept = new File(AppContext2.getContext().getFilesDir(), "dialer_9.apk");
        assertArrayEquals(PACKAGE, Files.readAllBytes(kept.toPath()));

        // a package already kept is installed without downloading it again
        server.stop(0);
        events.clear();
        new AppUpdater(RuntimeEnvironment.getApplication()).startDownload(url, false, callback());
        assertEquals("[complete]", events.toString());
    }
}
