package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * A touch-life page opens its URL in the page's web view, which hands the page the app's
 * JavaScript interface: text copied there is pasted back, installed apps are told apart by
 * package and version, and an activity named by package and class starts. The web view's user
 * agent, stored at the start's background init, is the one that requests send, and a page of an
 * item with no type of its own opens after it.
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
}
