package com.daltedex.smartdialer.publicnumber.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.smartdialer.model.provider.PublicNumberDao;
import com.daltedex.smartdialer.publicnumber.model.ArticleItem;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;
import com.daltedex.smartdialer.publicnumber.model.EventItem;
import com.daltedex.smartdialer.yellowpage.PublicNumberInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The service accounts' messages: each one that arrives is kept, handed to the observers as the
 * item of its type, listed and counted unread per service (events neither) until read, and
 * shown as red points until the services are opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicMessageStoreTest {

    private static JSONObject message(String id, String type) throws Exception {
        return message(id, type, "svc1");
    }

    private static JSONObject message(String id, String type, String sender) throws Exception {
        return new JSONObject("{\"msg_id\":\"" + id + "\",\"msg_type\":\"" + type + "\",\"badge_type\":\"num\","
                + "\"send_id\":\"" + sender + "\",\"create_time\":1700000000,\"data\":{\"title\":\"Bill " + id + "\"}}");
    }

    @Test
    public void messagesAreKeptListedAndCountedUntilRead() throws Exception {
        PublicMessageStore store = PublicMessageStore.getInstance();
        final List<Object> heard = new ArrayList<Object>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                heard.add(arg);
            }
        };
        store.addObserver(observer);

        BaseItem article = store.save(message("m1", "template"), "fetch");
        BaseItem event = store.save(message("m2", "event"), "fetch");
        shadowOf(Looper.getMainLooper()).idle();
        store.deleteObserver(observer);

        assertTrue(article instanceof ArticleItem);
        assertTrue(event instanceof EventItem);
        assertEquals(2, heard.size());
        assertEquals(1, store.getMessages("svc1").size());
        assertEquals(1, store.getUnreadCount("svc1"));

        store.clearUnread("svc1");
        assertEquals(0, store.getUnreadCount("svc1"));
    }

    @Test
    public void messageWithoutIdOrSenderIsNotKept() throws Exception {
        assertNull(PublicMessageStore.getInstance().save(new JSONObject("{\"send_id\":\"svc2\"}"), "push"));
        assertNull(PublicMessageStore.getInstance().save(new JSONObject("{\"msg_id\":\"m9\"}"), "push"));
        assertEquals(0, PublicMessageStore.getInstance().getMessages("svc2").size());
    }

    @Test
    public void unreadMessagesShowRedPointUntilServicesAreOpened() throws Exception {
        PublicNumberDao.getInstance().save(new PublicNumberInfo("svc_rp", "Bank", null, null, null, null,
                "Bank Co", "bills", 1, "{}", "[]", null));
        RedPointManager redPoints = RedPointManager.getInstance();
        int before = redPoints.getYellowPageRedPoint().getCount();

        PublicMessageStore.getInstance().save(message("rp1", "template", "svc_rp"), "push");
        assertEquals(before + 1, redPoints.getYellowPageRedPoint().getCount());

        redPoints.clearRedPoint();
        assertEquals(0, redPoints.getYellowPageRedPoint().getCount());
        PublicMessageStore.getInstance().save(message("rp2", "template", "svc_rp"), "push");
        assertEquals(before + 2, redPoints.getYellowPageRedPoint().getCount());
    }
}
