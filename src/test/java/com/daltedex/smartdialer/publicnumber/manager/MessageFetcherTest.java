package com.daltedex.smartdialer.publicnumber.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoDetailActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetching the service accounts' messages: each message of a successful answer is kept and the
 * success time noted, and the service's open screen shows it until a long press deletes it, and
 * the messages after it stay shown; an answer with another result code keeps nothing. The
 * message server is one on this machine, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFetcherTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();
    private String answer;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                asked.add(exchange.getRequestURI().getPath());
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void fetchedMessagesAreKeptOnlyFromASuccessfulAnswer() {
        PrefUtil.deleteKey("msg_fetcher_last_query_suc_time");
        answer = "{\"result_code\":5000}";
        MessageFetcher.getInstance().fetchMessages();
        assertEquals(0, PrefUtil.getKeyLong("msg_fetcher_last_query_suc_time", 0));

        answer = "{\"result_code\":2000,\"result\":{\"messages\":[{\"msg_id\":\"f1\",\"msg_type\":\"template\","
                + "\"send_id\":\"svc_fetch\",\"create_time\":1700000000,\"data\":{\"title\":\"Bill\"}},\"junk\","
                + "{\"msg_id\":\"f2\",\"msg_type\":\"template\",\"send_id\":\"svc_fetch\",\"data\":{}}]}}";
        MessageFetcher.getInstance().fetchMessages();

        assertEquals(2, Collections.frequency(asked, "/message/query"));
        assertEquals(2, PublicMessageStore.getInstance().getMessages("svc_fetch").size());
        assertTrue(PrefUtil.getKeyLong("msg_fetcher_last_query_suc_time", 0) > 0);
    }

    @Test
    public void fetchedMessageIsShownOnItsServiceScreen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuWuHaoDetailActivity.class)
                .putExtra("fuwuhao_intent_from", "From_FuWuHaoActivity").putExtra("service_id", "svc_bills")
                .putExtra("name", "Bills");
        FuWuHaoDetailActivity screen = Robolectric.buildActivity(FuWuHaoDetailActivity.class, open).setup().get();

        answer = "{\"result_code\":2000,\"result\":{\"messages\":[{\"msg_id\":\"b1\",\"msg_type\":\"template\","
                + "\"send_id\":\"svc_bills\",\"data\":{\"title\":\"Phone bill\",\"keynotes\":"
                + "[{\"key\":\"Amount\",\"value\":\"12.50\",\"color\":\"#333333\"}]}}]}}";
        // fetched off the main thread, as the fetch task does
        Thread fetch = new Thread(() -> MessageFetcher.getInstance().fetchMessages());
        fetch.start();
        fetch.join();
        shadowOf(Looper.getMainLooper()).idle();

        View shown = screen.findViewById(R.id.container);
        assertTrue(shows(shown, "Phone bill") && shows(shown, "Amount: 12.50"));

        // a long press on the message offers to delete it, which takes it off the screen
        android.widget.ListView list = (android.widget.ListView) shown;
        int rows = list.getAdapter().getCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        android.widget.ListView menu = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        assertEquals(screen.getString(R.string.publicnumber_contextmenu_delete),
                ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        menu.performItemClick(null, 0, 0);
        assertEquals(rows - 1, list.getAdapter().getCount());
    }

    @Test
    public void serviceScreenKeepsShowingATemplateMessageAfterAPlainOneIsDeleted() throws Exception {
        PublicMessageStore.getInstance().save(new JSONObject("{\"msg_id\":\"w1\",\"msg_type\":\"adver\","
                + "\"send_id\":\"svc_water\",\"create_time\":1700000000,\"data\":{}}"), "push");
        PublicMessageStore.getInstance().save(new JSONObject("{\"msg_id\":\"w2\",\"msg_type\":\"template\","
                + "\"send_id\":\"svc_water\",\"create_time\":1700000060,\"data\":{\"title\":\"Water bill\"}}"), "push");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuWuHaoDetailActivity.class)
                .putExtra("fuwuhao_intent_from", "From_FuWuHaoActivity").putExtra("service_id", "svc_water")
                .putExtra("name", "Water");
        ActivityController<FuWuHaoDetailActivity> screen = Robolectric.buildActivity(FuWuHaoDetailActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = screen.get().findViewById(R.id.container);
        assertTrue("a template without key notes is shown", shows(list, "Water bill"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the row of the deleted message now shows the template", shows(list, "Water bill"));
        screen.destroy();
        com.daltedex.smartdialer.model.provider.PublicNumberMessageStore.getInstance().deleteByMessageId("w2");
    }

    @Test
    public void serviceMenuWithSubEntriesOpensThemInAPopup() {
        String menus = "[{\"name\":\"More\",\"sub_button\":[{\"type\":\"view\",\"name\":\"My bills\","
                + "\"link\":{\"url\":\"http://127.0.0.1/bills\"}},{\"type\":\"view\",\"name\":\"Help\","
                + "\"link\":{\"url\":\"http://127.0.0.1/help\"}}]}]";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FuWuHaoDetailActivity.class)
                .putExtra("service_id", "svc_bills").putExtra("name", "Bills").putExtra("menus", menus);
        FuWuHaoDetailActivity screen = Robolectric.buildActivity(FuWuHaoDetailActivity.class, open).setup().get();
        ViewGroup bar = screen.findViewById(R.id.bottom_custom_layout);
        assertTrue(shows(bar, "More"));
        bar.getChildAt(0).findViewById(R.id.fuwuhao_menu_item_name).performClick();

        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup entries = (ViewGroup) popup.getContentView();
        assertEquals("the popup holds just its entries", 2, entries.getChildCount());
        assertEquals(2 * (int) screen.getResources().getDimension(R.dimen.fuwuhao_message_popup_item_height), popup.getHeight());
        assertEquals("My bills", ((TextView) entries.getChildAt(0)).getText().toString());
        entries.getChildAt(0).performClick();
        assertTrue("the entry's page opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                || shadowOf(screen).getNextStartedActivity() != null);
    }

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
}
