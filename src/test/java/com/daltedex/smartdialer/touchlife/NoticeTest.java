package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The index page's mini banners from the notice service: the first unread banner with a tab
 * guide shows, a read one gives way to the next; an answer that is no success changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private static String banner(String id, boolean guide) {
        return "{\"identifier\":\"" + id + "\",\"title\":\"" + id + "\"" + (guide ? ",\"tab_guide\":{\"enable\":true}" : "") + "}";
    }

    @Test
    public void unreadBannersWithGuideShowInTurn() {
        NoticeManager notices = NoticeManager.getInstance();
        notices.handleNoticeResponse("{\"result_code\":2000,\"result\":{\"sections\":[{\"type\":\"mini_banner\","
                + "\"mini_banners\":[" + banner("nb0", false) + "," + banner("nb1", true) + "," + banner("nb2", true) + "]}]}}");
        assertEquals("nb1", notices.getMiniBanner().identifier);

        notices.markNoticeRead("nb1");
        assertEquals("nb2", notices.getMiniBanner().identifier);

        notices.handleNoticeResponse("{\"result_code\":4000,\"result\":{\"sections\":[{\"type\":\"mini_banner\","
                + "\"mini_banners\":[" + banner("nb3", true) + "]}]}}");
        assertEquals("nb2", notices.getMiniBanner().identifier);
        notices.markNoticeRead("nb2");
        assertNull(notices.getMiniBanner());
    }
}
