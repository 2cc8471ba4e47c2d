package com.daltedex.smartdialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The feedback chat session (its happy path runs in ChatActivityTest): a server that cannot be
 * reached, the server's lines that make no reply, picture replies, and the user's reply updates.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    private final ChatSocketClient.ConnectCallback connectCallback = new ChatSocketClient.ConnectCallback() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onConnectFailed() {
            events.add("failed");
        }
    };

    @Test
    public void unreachableServerIsReported() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        ChatSocketClient client = new ChatSocketClient("127.0.0.1", port);
        client.connect(connectCallback);
        assertEquals("failed", events.poll(5, TimeUnit.SECONDS));
        client.send("dropped");
        client.close();
    }

    @Test
    public void pictureRepliesKeepTheirUrlAndEmptyOrBrokenLinesAreDropped() {
        ChatManager chat = new ChatManager();
        chat.handleMessage("{\"msg\":{\"type\":\"text\",\"content\":\"\"}}");
        chat.handleMessage("not json");
        chat.handleMessage("{\"action\":\"ping\"}");
        assertTrue(chat.getReplies().isEmpty());
        chat.handleMessage("{\"msg\":{\"type\":\"pic\",\"content\":\"http://localhost/p.png\"}}");
        ChatReplyData reply = chat.getReplies().values().iterator().next();
        assertEquals("http://localhost/p.png", reply.url);
        assertTrue(PrefUtil.getKeyLong("pref_feedback_history_reply_time", 0) > 0);
    }

    @Test
    public void sentReplyTakesTheServerTextAndStatus() {
        ChatManager chat = new ChatManager();
        ChatReplyData mine = new ChatReplyData(new java.util.Date(), "draft", ChatReplyData.REPLY_TYPE.USR,
                false, ChatReplyData.SEND_STATUS.SENDING);
        chat.putReply(7L, mine);
        chat.updateReply(7L, "", ChatReplyData.SEND_STATUS.NOT_SEND);
        assertEquals("draft", mine.text);
        assertEquals(ChatReplyData.SEND_STATUS.NOT_SEND, mine.status);
        chat.updateReply(7L, "sent text", ChatReplyData.SEND_STATUS.SEND);
        assertEquals("sent text", mine.text);
        chat.updateReply(8L, "none", ChatReplyData.SEND_STATUS.SEND);
        assertEquals(1, chat.getReplies().size());
    }
}
