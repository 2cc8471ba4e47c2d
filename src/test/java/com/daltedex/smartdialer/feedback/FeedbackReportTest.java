package com.daltedex.smartdialer.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The call-quality report, opened from a help answer that asks for one: submit opens only once
 * date, time, network, a numeric callee number and (on the number form) a calling type are chosen,
 * one option a group, so an empty form is refused; the report sent joins the answers with '/'. The
 * about screen's update row checks for an update. Written feedback is sent with its contact once its text is not blank; a help page that fails offers to try again. A crash is reported with its
 * thread and every cause.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackReportTest {

    private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    private HttpServer server;

    /** The usage server the feedback goes to, here one on this machine. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/usage", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(body.toString("UTF-8").replace("\\/", "/"));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        PrefUtil.setKey("usage_server_address", "http://127.0.0.1:" + server.getAddress().getPort() + "/usage");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The records sent under this path, once the main thread has handed them on (others may come first). */
    private String sent(String path) throws InterruptedException {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String body = posts.poll(10, TimeUnit.SECONDS); body != null; body = posts.poll(10, TimeUnit.SECONDS)) {
            if (body.contains("\"path\":\"" + path + "\"")) {
                return body;
            }
        }
        return null;
    }

    /** Confirms the date or time picker that the row opened (a window over the screen) with its OK. */
    private static void pick(FeedbackReport report, int row) {
        report.findViewById(row).performClick();
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(report.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        View picker = windows.get(windows.size() - 1);
        picker.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 480, 800);
        TextView ok = (TextView) picker.findViewById(R.id.positiveBtn);
        assertTrue("the picker's OK is a button with its word", ok.getHeight() > 0 && ok.length() > 0);
        ok.performClick();
    }

    @Test
    public void completeNumberFormIsSentAsOneReport() throws Exception {
        FeedbackReport report = Robolectric.buildActivity(FeedbackReport.class,
                new Intent().putExtra("extra_url_from", "http://h/report?formNumber=true")).setup().get();
        View submit = report.findViewById(R.id.feedback_submit);

        pick(report, R.id.calling_date_container);
        pick(report, R.id.calling_time_container);
        report.findViewById(R.id.network_WIFI_container).performClick();
        report.calleeNumberInput.setText("+86 10-1234");
        assertFalse("the number form needs a calling type", submit.isEnabled());

        report.findViewById(R.id.calling_type_direct_container).performClick();
        assertTrue(submit.isEnabled());
        report.calleeNumberInput.setText("12a");
        assertFalse(submit.isEnabled());
        report.calleeNumberInput.setText("10086");
        report.findViewById(R.id.network_4G_container).performClick();
        assertFalse("one network at a time", report.findViewById(R.id.network_WIFI_circle).isEnabled());
        report.displayedCalleeInput.setText("95555");

        long reports = PrefUtil.getKeyLong("pref_feedback_user_reply_id", 0);
        submit.performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.thanks).getVisibility());
        assertEquals(reports + 1, PrefUtil.getKeyLong("pref_feedback_user_reply_id", 0));
        String body = sent("app_feedback");
        assertNotNull(body);
        String expected = report.callingDateView.getText() + "_" + report.callingTimeView.getText() + "/"
                + ((TextView) ((android.view.ViewGroup) report.findViewById(R.id.network_4G_container)).getChildAt(1)).getText()
                + "/" + ((TextView) ((android.view.ViewGroup) report.findViewById(R.id.calling_type_direct_container)).getChildAt(1)).getText()
                + "/10086/95555";
        assertTrue(body, body.contains("app_feedback") && body.contains(expected));
    }

    /** The renderer's report that the page at the web view's last address was loaded. */
    private static void pageLoaded(android.webkit.WebView web) {
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    @Test
    public void answerPageOpensAReportFormThatRefusesAnEmptyReport() {
        // settings, "more", help
        com.daltedex.smartdialer.settingspage.SettingsCommonActivity more = Robolectric.buildActivity(
                com.daltedex.smartdialer.settingspage.SettingsCommonActivity.class, new Intent().putExtra(
                        "settings_custom_config_page", com.daltedex.smartdialer.settingspage.SettingsMoreConfig.class.getName())).setup().get();
        ((com.daltedex.smartdialer.settingspage.SettingsCommonPage) ((android.view.ViewGroup) more.findViewById(android.R.id.content))
                .getChildAt(0)).getCell("faq").performClick();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class,
                org.robolectric.Shadows.shadowOf(more).getNextStartedActivity()).setup().get();
        pageLoaded(faq.webView);
        View feedback = faq.findViewById(R.id.feedback_btn);
        assertTrue(feedback.isShown());
        feedback.performClick();
        assertEquals(faq.getString(R.string.faq_categories_link), org.robolectric.Shadows.shadowOf(faq.webView).getLastLoadedUrl());
        pageLoaded(faq.webView);
        assertFalse("no report from the categories", feedback.isShown());

        // a tapped answer that asks for a report
        org.robolectric.Shadows.shadowOf(faq.webView).getWebViewClient().shouldOverrideUrlLoading(faq.webView,
                "http://h/faq-answers-all?title=call&formNumber=true");
        pageLoaded(faq.webView);
        assertEquals(faq.getString(R.string.feedback_to_submit), ((TextView) feedback).getText().toString());
        feedback.performClick();
        Intent form = org.robolectric.Shadows.shadowOf(faq).getNextStartedActivity();
        assertEquals(FeedbackReport.class.getName(), form.getComponent().getClassName());

        FeedbackReport report = Robolectric.buildActivity(FeedbackReport.class, form).setup().get();
        View submit = report.findViewById(R.id.feedback_submit);
        assertFalse("an empty form is not sent", submit.isEnabled());
        submit.performClick();
        assertEquals(View.GONE, report.findViewById(R.id.thanks).getVisibility());
        assertEquals(report.getString(R.string.feedback_warning_format_incomplete),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPageThatFailsOffersToTryAgain() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(faq.webView).getWebViewClient();
        client.onReceivedError(faq.webView, -2, "offline", "http://h/faq");
        client.onPageFinished(faq.webView, "http://h/faq");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View again = faq.errorWidget.findViewById(R.id.refresh);
        assertTrue(onScreen(again) && onScreen(faq.errorWidget.findViewById(R.id.set_network)));
        again.performClick();
        assertFalse(faq.errorWidget.isShown());
        assertTrue(faq.reloading);
    }

    @Test
    public void mailLinkOnAHelpPageOpensAMailToItsAddress() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(faq.webView).getWebViewClient().shouldOverrideUrlLoading(faq.webView, "mailto:help@h");
        Intent mail = org.robolectric.Shadows.shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@h", String.valueOf(mail.getData()));
    }

    @Test
    public void aboutUpdateRowChecksForAnUpdate() throws InterruptedException {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) com.daltedex.smartdialer.model.AppContext2.getContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(null);
        try {
            AboutDaltedexActivity about = Robolectric.buildActivity(AboutDaltedexActivity.class).setup().get();
            View update = about.findViewById(R.id.about_view_update);
            assertTrue(update.isShown() && update.getHeight() > 0);
            update.performClick();
            android.app.Dialog dialog = null;
            for (int i = 0; i < 250 && dialog == null; i++) { // the check runs on a thread of its own
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(20);
                dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            }
            assertTrue(dialog.isShowing());
            assertEquals(about.getString(R.string.update_no_network),
                    ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        } finally {
            org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(connected);
        }
    }

    @Test
    public void incompleteQualityFormIsNotSent() {
        FeedbackReport report = Robolectric.buildActivity(FeedbackReport.class,
                new Intent().putExtra("extra_url_from", "http://h/report?formQuality=true")).setup().get();
        report.findViewById(R.id.network_2G_container).performClick();
        report.calleeNumberInput.setText("10086");
        pick(report, R.id.calling_date_container);
        View submit = report.findViewById(R.id.feedback_submit);
        assertFalse("the time is missing", submit.isEnabled());
        pick(report, R.id.calling_time_container);
        assertTrue("the quality form needs no calling type", submit.isEnabled());

        report.findViewById(R.id.network_2G_container).performClick();
        assertFalse("a second tap clears the network", submit.isEnabled());
        submit.performClick();
        assertEquals(View.GONE, report.findViewById(R.id.thanks).getVisibility());
        assertEquals(report.getString(R.string.feedback_warning_format_incomplete),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    @Test
    public void writtenFeedbackIsSentWithTheContact() throws Exception {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertTrue(onScreen(form.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_back))
                && onScreen(form.detailInput) && onScreen(form.submitButton));
        form.detailInput.setText("Calls drop after a minute");
        assertTrue(form.submitButton.isEnabled());
        form.detailInput.setText("   ");
        assertFalse("blank text is not sent", form.submitButton.isEnabled());
        form.detailInput.setText("Calls drop after a minute");
        form.contactInput.setText("12345");

        form.submitButton.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue("the thanks take the form's place", onScreen(form.thanksView));
        assertEquals(View.GONE, form.contentView.getVisibility());
        String body = sent("app_feedback");
        assertTrue(body, body.contains("\"detail\":\"Calls drop after a minute\"") && body.contains("\"contact_number\":\"12345\""));
    }

    @Test
    public void crashIsReportedWithItsThreadAndCauses() throws Exception {
        Thread thread = new Thread("worker-7");
        FeedBackAndCrashUtil.getInstance().sendCrashMessage(thread,
                new RuntimeException("load failed", new IllegalStateException("no disk")), 1234L);
        String body = sent("app_crash");
        assertTrue(body, body.contains("app_crash") && body.contains("\"abstract\":\"java.lang.RuntimeException: load failed\"")
                && body.contains("Name = worker-7") && body.contains("java.lang.IllegalStateException: no disk")
                && body.contains("\"timestamp\":1234"));
    }
}
