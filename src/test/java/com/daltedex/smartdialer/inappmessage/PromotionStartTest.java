package com.daltedex.smartdialer.inappmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Promotions of the local configuration after the start: once the presentation service has read
 * it, its toolbar shows on the dialer and a status-bar one is posted at each start; the next start
 * opens its full-screen page, from whose page a number is called through
 * PresentationJsHandlerCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionStartTest {

    /**
     * How long, in real time, the presentation service may take to read the configuration on its
     * own thread; a busy machine slows that thread, not the screen's simulated clock.
     */
    private static final long WAIT = Duration.ofSeconds(60).toNanos();

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Activity launch() {
        Activity main = Robolectric.buildActivity(TStartup.class,
                IntentFactory.getStartupIntent(AppContext2.getContext())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent nextStarted(Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void pageOpensAScreenOfTheAppWhoseLastExtraHasNoValue() {
        FullscreenConnect connect = Robolectric.buildActivity(FullscreenConnect.class,
                new Intent().putExtra("address", "about:blank")).setup().get();
        WebView web = connect.findViewById(R.id.url);
        ((PresentationJSHandler) shadowOf(web).getJavascriptInterface("DialerJavaScriptHandler")).launchApp(
                null, TStartup.class.getName() + "$from$");
        assertNotNull(nextStarted(connect, TStartup.class));
    }

    @Test
    public void pageStartsNoScreenThatOtherAppsCannotStart() {
        FullscreenConnect connect = Robolectric.buildActivity(FullscreenConnect.class,
                new Intent().putExtra("address", "about:blank")).setup().get();
        WebView web = connect.findViewById(R.id.url);
        ((PresentationJSHandler) shadowOf(web).getJavascriptInterface("DialerJavaScriptHandler")).startActivity(
                null, BrowserActivity.class.getName(), null, null, -1, null,
                new String[] {"{\"extraName\":\"target_forward_url\",\"extraValue\":\"http://page.example/\",\"extraType\":\"String\"}"});
        assertNull(nextStarted(connect, BrowserActivity.class));
    }

    @Test
    public void readyPromotionShowsAfterTheStart() throws Exception {
        PresentationHelper earlier = PresentationHelper.instance;
        Context earlierApp = AppContext2.getContext();
        // the service starts as in a new process, of this test's app
        PresentationHelper.instance = null;
        Context files = RuntimeEnvironment.getApplication();
        AppContext2.setContext(files);
        File page = new File(files.getFilesDir(), "promo_page.html");
        new FileOutputStream(page).close();
        FileOutputStream out = files.openFileOutput("tp_promo.xml", 0);
        out.write(("<promo><toast type=\"toolbar\" id=\"start_bar\" display=\"Free minutes today\"/>"
                + "<toast type=\"fullscreen\" id=\"start_full\" show_path=\"" + page.getPath() + "\""
                + " extra='{\"conditionStartTimes\":0,\"animationType\":1,\"duration\":3000}'/></promo>").getBytes("UTF-8"));
        out.close();
        PrefEssentialUtil.setKey("enable_privacy", true);
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        try {
            Activity main = launch();
            boolean shown = false;
            for (long end = System.nanoTime() + WAIT; !shown && System.nanoTime() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                shown = shows(main.getWindow().getDecorView(), "Free minutes today");
            }
            assertTrue("the toolbar promotion shows on the dialer", shown);

            Intent fullscreen = nextStarted(launch(), FullscreenConnect.class);
            assertNotNull("the next start opens the full-screen promotion", fullscreen);
            assertEquals(3000, fullscreen.getIntExtra("fullscreen_duration", -1));
            FullscreenConnect connect = Robolectric.buildActivity(FullscreenConnect.class, fullscreen).setup().get();
            WebView web = connect.findViewById(R.id.url);
            assertEquals("file://" + page.getPath(), shadowOf(web).getLastLoadedUrl());

            // the page asks to call a number
            ((PresentationJSHandler) shadowOf(web).getJavascriptInterface("DialerJavaScriptHandler")).startActivity(
                    null, PresentationJsHandlerCallback.class.getName(), PresentationJsHandlerCallback.DIALER_INTENT_CALL_PHONE,
                    null, -1, null, new String[] {"{\"extraName\":\"number\",\"extraValue\":\"10086\",\"extraType\":\"String\"}"});
            Intent call = nextStarted(connect, PresentationJsHandlerCallback.class);
            assertEquals("10086", call.getStringExtra("number"));
            PresentationJsHandlerCallback caller = Robolectric.buildActivity(PresentationJsHandlerCallback.class, call).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue("after the call the blank screen closes", caller.isFinishing());
        } finally {
            ToolbarManager.getInstance().clearToolbar();
            PrefEssentialUtil.deleteKey("enable_privacy");
            PrefEssentialUtil.deleteKey("need_show_landing_page");
            files.deleteFile("tp_promo.xml");
            PresentationHelper.instance = earlier;
            AppContext2.setContext(earlierApp);
        }
    }

    @Test
    public void statusbarPromotionReadyAtStartIsPosted() throws Exception {
        PresentationHelper earlier = PresentationHelper.instance;
        Context earlierApp = AppContext2.getContext();
        Context files = RuntimeEnvironment.getApplication();
        AppContext2.setContext(files);
        NotificationManager notifications = (NotificationManager) files.getSystemService(Context.NOTIFICATION_SERVICE);
        PrefEssentialUtil.setKey("enable_privacy", true);
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        try {
            for (String id : new String[] {"first_news", "later_news"}) {
                // each start is a new process, whose service reads the configuration anew
                PresentationHelper.instance = null;
                FileOutputStream out = files.openFileOutput("tp_promo.xml", 0);
                out.write(("<promo><toast type=\"statusbar\" id=\"old_news\" display=\"Gone\" end=\"1\"/>"
                        + "<toast type=\"statusbar\" id=\"" + id + "\" display=\"Free minutes\" description=\"Today only\"/></promo>")
                        .getBytes("UTF-8"));
                out.close();
                launch();
                Notification posted = null;
                for (long end = System.nanoTime() + WAIT; posted == null && System.nanoTime() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(20);
                    posted = shadowOf(notifications).getNotification(id, 719);
                }
                assertNotNull("the ready promotion " + id + " is posted", posted);
                assertEquals("Free minutes", shadowOf(posted).getContentTitle().toString());
                assertNull("an expired one is not", shadowOf(notifications).getNotification("old_news", 719));
            }
        } finally {
            notifications.cancelAll();
            PrefUtil.deleteKey("presentation_notification_tag");
            PrefEssentialUtil.deleteKey("enable_privacy");
            PrefEssentialUtil.deleteKey("need_show_landing_page");
            files.deleteFile("tp_promo.xml");
            // the service forgets this test's promotions, which no later start is to show
            PresentationManager.startWork(new PresentationAppInfo(files), null);
            PresentationHelper.instance = earlier;
            AppContext2.setContext(earlierApp);
        }
    }
}
