package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.touchlife.element.AdElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The news feed's answers: the news server's and the ad server's entries are parsed with their
 * fields (a broken entry is skipped, a broken answer gives nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Test
    public void newsEntriesKeepTheirFieldsBrokenOnesAreSkipped() {
        FeedManager manager = new FeedManager(3);
        manager.newsItems = manager.parseNewsResponse("{\"news\":[{\"s\":\"page7\",\"cts\":["
                + "{\"title\":\"Rain\",\"slot_id\":\"n1\",\"time\":\"10:00\",\"follow_adn\":1,\"layout\":2,"
                + "\"materials\":[\"http://img/1.png\"],\"tags\":[\"hot\"]},"
                + "\"broken\","
                + "{\"title\":\"Sun\",\"slot_id\":\"n2\"}]}]}");

        assertEquals(2, manager.newsItems.size());
        AdElement rain = manager.newsItems.get(0);
        assertEquals("Rain", rain.title);
        assertEquals("page7", rain.pageKey);
        assertEquals(1, rain.followAdn);
        assertEquals("http://img/1.png", rain.materials.get(0));
    }

    @Test
    public void adAnswerIsParsedAndBrokenAnswersGiveNothing() {
        FeedManager manager = new FeedManager(3);
        ArrayList<AdElement> ads = manager.parseAdResponse("{\"ad\":[{\"s\":\"ch1\",\"ads\":[{\"title\":\"Shop\","
                + "\"ad_id\":\"a1\",\"brand\":\"Store\",\"clk_url\":\"http://shop\",\"ed_monitor_url\":[\"http://ed\"]}]}]}");

        assertEquals(1, ads.size());
        assertEquals("Store", ads.get(0).source);
        assertEquals("ch1", ads.get(0).pageKey);
        assertEquals("http://ed", ads.get(0).edMonitorUrls.get(0));
        assertTrue(manager.parseAdResponse("").isEmpty());
        assertNull(manager.parseAdResponse("{\"ad\":7}"));
        assertNull(manager.parseNewsResponse(""));
        assertNull(manager.parseNewsResponse("<html>"));
    }

    @Test
    public void redPacketAfterAFreeCallOpensTheNews() {
        // as the free call's end screen starts it
        android.content.Intent show = new android.content.Intent().putExtra("custom_binder",
                com.daltedex.smartdialer.utils.FeedsRedPacketDialog.class.getCanonicalName());
        android.app.Activity dialog = org.robolectric.Robolectric.buildActivity(
                com.daltedex.smartdialer.utils.DialogActivity.class, show).setup().get();
        android.view.View packet = dialog.findViewById(com.daltedex.common.R.id.feeds_red_packet_container);
        assertTrue(packet.isShown() && dialog.findViewById(com.daltedex.common.R.id.feeds_red_packet_close).isShown());
        packet.performClick();
        assertEquals(com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void welcomeCountsDownWhereItCanBeReadAndItsTapOpensTheNews() {
        // as the news list starts it on its first showing
        android.app.Activity welcome = org.robolectric.Robolectric.buildActivity(
                com.daltedex.smartdialer.touchlife.activity.FeedsWelcomeActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.widget.TextView seconds = (android.widget.TextView) welcome.findViewById(com.daltedex.common.R.id.txt_seconds);
        assertTrue(seconds.getText().toString(), seconds.getText().toString().contains("2")
                && seconds.getGlobalVisibleRect(new android.graphics.Rect()));
        welcome.findViewById(com.daltedex.common.R.id.time_container).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean onScreen(android.view.View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    @Test
    public void newsListShowsUnderItsBarAndItsPersonalIconOpensTheLogin() {
        // as the dialer's news entry opens it
        android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity.class).putExtra("from", "from_slide_dialer");
        android.app.Activity news = org.robolectric.Robolectric.buildActivity(
                com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity.class, open).setup().get();
        try {
            assertTrue(onScreen(news.findViewById(com.daltedex.common.R.id.newsListView)));
            assertTrue(onScreen(news.findViewById(com.daltedex.common.R.id.news_back)));
            org.robolectric.Shadows.shadowOf(news).getNextStartedActivity(); // the welcome
            news.findViewById(com.daltedex.common.R.id.funcbar_personal_icon).performClick();
            android.content.Intent login = org.robolectric.Shadows.shadowOf(news).getNextStartedActivity();
            assertEquals("news_feeds", login.getStringExtra("login_from"));

            android.app.Activity screen = org.robolectric.Robolectric.buildActivity(
                    com.daltedex.smartdialer.assist.LoginDialogActivity.class, login).setup().get();
            android.widget.EditText phone = screen.findViewById(com.daltedex.common.R.id.phone_input);
            android.view.View action = screen.findViewById(com.daltedex.common.R.id.action);
            android.view.View confirm = screen.findViewById(com.daltedex.common.R.id.confirm);
            assertTrue(onScreen(phone) && onScreen(action) && onScreen(confirm)
                    && onScreen(screen.findViewById(com.daltedex.common.R.id.authcode_input)));
            phone.setText("13912345678");
            assertTrue("a mobile number may ask for its code", action.isEnabled());
            assertFalse(confirm.isEnabled());
            ((android.widget.EditText) screen.findViewById(com.daltedex.common.R.id.authcode_input)).setText("1234");
            assertTrue("number and code may log in", confirm.isEnabled());
        } finally {
            for (String key : new String[] {"show_toutiao_welcome_activity", "feeds_remind_launcher_icon", "slidedialer_sign_in"}) {
                com.daltedex.smartdialer.utils.PrefUtil.deleteKey(key);
            }
        }
    }
}
