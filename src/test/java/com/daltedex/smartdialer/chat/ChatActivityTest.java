package com.daltedex.smartdialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The feedback chat screen logs in, sends what the user types and lists both sides' replies. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static JSONObject readMessage(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) > 0) {
            line.write(b);
        }
        return new JSONObject(line.toString("UTF-8"));
    }

    private static boolean listShows(ChatActivity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = screen.replyList.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(((ChatReplyData) adapter.getItem(i)).text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typedLineIsSentAndBothSidesAreListed() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        try {
            PrefUtil.setKey("pref_chat_server_host", "127.0.0.1");
            PrefUtil.setKey("pref_chat_server_port", server.getLocalPort());
            ChatActivity screen = Robolectric.buildActivity(ChatActivity.class).setup().get();
            Socket peer = server.accept();
            assertEquals(1000, readMessage(peer.getInputStream()).getInt("action"));

            EditText input = screen.findViewById(R.id.reply_content);
            assertFalse(screen.sendButton.isEnabled());
            assertTrue("the send button is on the screen", screen.sendButton.getHeight() > 0);
            input.setText("My calls drop");
            assertTrue(screen.sendButton.isEnabled());
            screen.sendButton.performClick();
            JSONObject sent = readMessage(peer.getInputStream());
            assertEquals(1001, sent.getInt("action"));
            assertEquals("My calls drop", sent.getJSONObject("msg").getString("content"));
            assertEquals("", input.getText().toString());
            assertTrue(listShows(screen, "My calls drop"));

            peer.getOutputStream().write("{\"action\":1002,\"msg\":{\"type\":\"text\",\"content\":\"We are on it\"}}\0"
                    .getBytes(StandardCharsets.UTF_8));
            boolean shown = false;
            for (int i = 0; i < 100 && !shown; i++) {
                Thread.sleep(20);
                shown = listShows(screen, "We are on it");
            }
            assertTrue(shown);
            peer.close();
        } finally {
            server.close();
        }
    }
}
