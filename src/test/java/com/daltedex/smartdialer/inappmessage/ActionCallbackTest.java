package com.daltedex.smartdialer.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.VoipServiceNumbers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * What the presentation service and the downloads tell the app by broadcast: a dummy toast's data
 * is taken up once the configuration is read, a status-bar message swiped away is reported
 * cleaned and handed out no more, and a download without a network says so; a downloaded app
 * reaches the installer from the app's own storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionCallbackTest {

    @Test
    public void dummyToastIsTakenUpAndSwipedMessageIsCleaned() throws Exception {
        PresentationHelper earlier = PresentationHelper.instance;
        Context earlierApp = AppContext2.getContext();
        Application app = RuntimeEnvironment.getApplication();
        PresentationHelper.instance = null;
        AppContext2.setContext(app);
        FileOutputStream out = app.openFileOutput("tp_promo.xml", 0);
        out.write(("<promo><toast type=\"dummy\" id=\"numbers\" tag=\"voip_callback_numbers\" display=\"02160000000\"/>"
                + "<toast type=\"statusbar\" id=\"news\" display=\"Free minutes\" description=\"Today only\"/></promo>")
                .getBytes("UTF-8"));
        out.close();
        try {
            PresentationHelper.initialize(app);
            new PresentationInitTask(PresentationHelper.instance, app).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(VoipServiceNumbers.getInstance().isServiceNumber("02160000000"));

            NotificationHelper.showStatusbarToast(PresentationHelper.getInstance().getStatusbarToast());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            shadowOf(notifications).getNotification("news", 719).deleteIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(PresentationHelper.getInstance().getStatusbarToast());
            assertFalse(PrefUtil.containsKey("presentation_notification_tag"));
        } finally {
            PrefUtil.setKey("voip_service_numbers", "");
            VoipServiceNumbers.getInstance().reload();
            app.deleteFile("tp_promo.xml");
            PresentationHelper.instance = earlier;
            AppContext2.setContext(earlierApp);
        }
    }

    @Test
    public void downloadWithoutNetworkSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(AppContext2.getContext());
        }
        DownloadManager.getInstance().downloadWebViewApk("http://127.0.0.1:9/app.apk", false, "App", false, false,
                false, null, null);
        String expected = app.getString(R.string.yp_city_listbg_error);
        for (int i = 0; i < 50 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedAppIsHandedToTheInstallerFromTheAppsOwnStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter packages = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        packages.addDataScheme("file");
        packages.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, packages);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "package".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            if (!DownloadManager.isInitialized()) {
                DownloadManager.init(AppContext2.getContext());
            }
            DownloadManager.getInstance().downloadWebViewApk("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk",
                    false, "App.apk", false, false, false, null, null);
            Intent install = null;
            for (int i = 0; i < 250 && install == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                install = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(new File(app.getFilesDir(), "updateDir/App.apk").getPath(), install.getData().getPath());
        } finally {
            server.stop(0);
        }
    }
}
