package com.daltedex.smartdialer.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.pulltofresh.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A web page that a page of the app opens with a quit alert: it loads under its title and shows
 * once loaded, back asks
 * with the alert's two lines, and "don't show again" keeps the alert from coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkPageTest {

    @Test
    public void backAsksWithTheQuitAlertWhichCanBeTurnedOff() {
        // as the web pages' startExternalLinkWebViewNew opens it
        Intent open = new Intent().putExtra("EXTRA_URL_STRING", "http://shop.example/deals")
                .putExtra("EXTRA_COME_FROM", "web_js").putExtra("EXTRA_RECEIVED_TITLE", "Deals")
                .putExtra("EXTRA_HIDE_LAYOUT", false).putExtra("EXTRA_QUIT_ALERT_TAG", "deals")
                .putExtra("EXTRA_QUIT_ALERT_1", "Leave the deals?").putExtra("EXTRA_QUIT_ALERT_2", "Your coupon is kept");
        ExternalLinkWebViewActivity page = Robolectric.buildActivity(ExternalLinkWebViewActivity.class, open).setup().get();
        assertEquals(page.getString(R.string.externallink_reference_comefrom, "Deals"),
                ((TextView) page.findViewById(R.id.externallink_text)).getText().toString());
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.externallink_websearch_webview)).getWebView();
        assertEquals("http://shop.example/deals", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isShown() && page.findViewById(R.id.externallink_webview_container).getHeight() > 0);
        assertFalse(page.findViewById(R.id.loadpage_container).isShown());
        // the page loads, as the browser engine tells it
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://shop.example/deals", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://shop.example/deals");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("the loaded page shows while its progress bar runs and fades", web.isShown());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(page.isFinishing());
        assertEquals("Leave the deals?", ((TextView) ask.findViewById(R.id.description1)).getText().toString());
        assertEquals("Your coupon is kept", ((TextView) ask.findViewById(R.id.description2)).getText().toString());
        ((CheckBox) ask.findViewById(R.id.no_show_again)).setChecked(true);
        ask.findViewById(R.id.positiveBtn).performClick();
        assertTrue(page.isFinishing());
        assertFalse(PrefUtil.getKeyBoolean("externallinkweb_exit_deals", true));
        PrefUtil.deleteKey("externallinkweb_exit_deals");
    }

    @Test
    public void pagePromptOpensWithItsDefaultValueAndConfirmsIt() {
        Intent open = new Intent().putExtra("EXTRA_URL_STRING", "http://shop.example/form");
        ExternalLinkWebViewActivity page = Robolectric.buildActivity(ExternalLinkWebViewActivity.class, open).setup().get();
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.externallink_websearch_webview)).getWebView();
        // the page calls prompt("Your name?", "Ann"), as the browser engine passes it on
        String[] got = new String[1];
        JsPromptResult answer = new JsPromptResult(result -> got[0] = ((JsPromptResult) result).getStringResult());
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "http://shop.example/form", "Your name?", "Ann", answer));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Ann", ((EditText) ask.findViewById(R.id.edit)).getText().toString());
        ask.findViewById(R.id.positiveBtn).performClick();
        assertEquals("Ann", got[0]);
    }
}
