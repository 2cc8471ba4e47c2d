package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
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
}
