package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * A touch-life page opens its URL in the page's web view, which hands the page the app's
 * JavaScript interface: text copied there is pasted back, installed apps are told apart by
 * package and version, and an activity named by package and class starts. The web view's user
 * agent, stored at the start's background init, is the one that requests send, and a page of an
 * item with no type of its own opens after it. An app the page downloads, found or offered,
 * reaches the installer from the app's own storage.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchLifePageTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageOpensUrlWithTheJavascriptInterface() {
        Intent intent = IntentFactory.createTouchLifePageIntent("http://search.example/page_v3/profit_center.html",
                null, false, true, false);
        TouchLifePageActivity page = Robolectric.buildActivity(TouchLifePageActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        WebView webView = findWebView(page.getWindow().getDecorView());
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().startsWith("http://search.example/page_v3/profit_center.html"));
        WebSearchJavascriptInterface js = (WebSearchJavascriptInterface) Shadows.shadowOf(webView)
                .getJavascriptInterface("CTKJavaScriptHandler");

        js.copyToClipboard("invite code 8848");
        assertEquals("invite code 8848", js.getPasteContent());
        assertTrue(js.isInstalled(page.getPackageName(), null));
        assertFalse(js.isInstalled(page.getPackageName(), "999999"));
        assertFalse(js.isInstalled("com.example.missing", null));

        js.startActivity("{\"android\":{\"package\":\"" + page.getPackageName() + "\",\"class\":\".TStartup\"}}");
        assertEquals(TStartup.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheStartAPageOfAnItemWithNoTypeOpens() throws Exception {
        ActivityController<TStartup> start = Robolectric.buildActivity(TStartup.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(PrefUtil.getKeyString("webview_user_agent", "").isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        TouchLifeManager.getInstance().openPage(app,
                WebLinkConfig.parse(new JSONObject("{\"url\":\"http://search.example/page_v3/taxi.html\"}")));
        TouchLifePageActivity page = Robolectric.buildActivity(TouchLifePageActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(page.isFinishing());
        start.pause().stop().destroy();
    }

    @Test
    public void appDownloadedForThePageIsHandedToTheInstallerFromTheAppsOwnStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "package".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            TouchLifePageActivity page = Robolectric.buildActivity(TouchLifePageActivity.class,
                    IntentFactory.createTouchLifePageIntent("http://search.example/page_v3/find.html", null, false, true, false))
                    .setup().get();
            WebSearchJavascriptInterface js = (WebSearchJavascriptInterface) Shadows.shadowOf(findWebView(
                    page.getWindow().getDecorView())).getJavascriptInterface("CTKJavaScriptHandler");
            js.downloadAppFromFind("com.example.found", "Found", "http://127.0.0.1:" + server.getAddress().getPort() + "/found.apk");
            Intent install = null;
            for (int i = 0; i < 500 && install == null; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                install = Shadows.shadowOf(app).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(new File(app.getFilesDir(), "com.example.found/com.example.found.apk").getPath(), install.getData().getPath());

            js.downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/offered.apk", "Offered", null);
            install = null;
            for (int i = 0; i < 250 && install == null; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                install = Shadows.shadowOf(app).getNextStartedActivity();
            }
            assertEquals(new File(app.getFilesDir(), "download/Offered.apk").getPath(), install.getData().getPath());
        } finally {
            server.stop(0);
        }
    }
}
