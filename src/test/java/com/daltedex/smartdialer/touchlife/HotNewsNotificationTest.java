package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.plugin.NewsNotificationSetting;
import com.daltedex.smartdialer.touchlife.activity.NewsPersonalCenterActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Hot news pushed as notifications: while the news switch is on, the receiver is woken after the
 * wait that the news server's last answer gave, and each answer's news is posted; a tap opens it.
 * The news server is the local server here, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class HotNewsNotificationTest {

    private final Context app = AppContext2.getContext();
    private final List<String> lookUps = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    /** Answers the first look-up with news 1 and a two-minute wait, the look-up after it with news 2. */
    @Before
    public void startNewsServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String answer;
            if (exchange.getRequestURI().getPath().equals("/yellowpage_v3/notification_action")) {
                lookUps.add(query);
                String n = query.contains("last_info=news1&") ? "2" : "1";
                answer = "{\"action\":\"ACTION_HOT_NEWS\",\"url\":\"http://news.example/hot?n=" + n
                        + "\",\"notification_info\":\"news" + n + "\",\"time_interval\":120}";
            } else {
                answer = "{\"news\":[{\"cts\":[{\"title\":\"News " + query + "\",\"clk_url\":\"http://news.example/article?" + query + "\"}]}]}";
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
    }

    @After
    public void stopNewsServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        for (String key : new String[] {"news_notification_switch", "news_notification_time_interval", "news_last_notification_info"}) {
            PrefUtil.deleteKey(key);
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm newsAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent woken = shadowOf(alarm.operation).getSavedIntent();
            if (woken.getComponent() != null && PushHotNewsReceiver.class.getName().equals(woken.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the news alarm and waits for the look-up to end, which sets the next one. */
    private ShadowAlarmManager.ScheduledAlarm fire(ShadowAlarmManager.ScheduledAlarm alarm) throws InterruptedException {
        alarms().fireAlarm(alarm);
        for (int i = 0; i < 300 && newsAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        return newsAlarm();
    }

    private Notification posted() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void eachAnswerIsPostedOneWaitApartAndItsTapOpensTheNews() throws Exception {
        Robolectric.buildActivity(TStartup.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm first = newsAlarm();
        assertTrue("the start sets the alarm", first != null);

        long fired = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm second = fire(first);
        assertEquals("News n=1", shadowOf(posted()).getContentTitle());
        long wait = second.getTriggerAtMs() - fired;
        assertTrue("the next look-up waits the answer's two minutes: " + wait, wait >= 120000L && wait < 130000L);

        fire(second);
        assertEquals(2, lookUps.size());
        assertEquals("News n=2", shadowOf(posted()).getContentTitle());

        posted().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindNewsBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://news.example/article?n=2", open.getStringExtra("EXTRA_URL_STRING"));
        FindNewsBrowserActivity page = Robolectric.buildActivity(FindNewsBrowserActivity.class, open).setup().get();
        assertTrue(webViewIn(page.getWindow().getDecorView()).isShown());
    }

    @Test
    public void switchedOffNoAlarmIsLeftForALookUp() {
        Robolectric.buildActivity(TStartup.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        NewsPersonalCenterActivity center = Robolectric.buildActivity(NewsPersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.notification_switch_img).performClick();
        assertNull(newsAlarm());
        assertTrue(lookUps.isEmpty());

        Robolectric.buildActivity(NewsNotificationSetting.class).setup().get().findViewById(R.id.news_notification_switch).performClick();
        assertTrue("switched on again, the look-ups come back", newsAlarm() != null);
    }
}
