package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * A touch-life page opens its URL in the page's web view, which hands the page the app's
 * JavaScript interface: text copied there is pasted back, and installed apps are told apart by
 * package and version.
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
    }
}
