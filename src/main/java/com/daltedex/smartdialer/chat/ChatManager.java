package com.daltedex.smartdialer.chat;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The feedback chat session: one socket to the chat server (host and port from the preferences
 * "pref_chat_server_host" and "pref_chat_server_port"), the replies of this session keyed by
 * their index, and the screens listening for new replies.
 */
public class ChatManager {

    public interface ReplyListener {
        void onReply(String reply);
    }

    private static ChatManager instance;

    private final Map<Long, ChatReplyData> replies = new ConcurrentHashMap<Long, ChatReplyData>();
    private final List<ReplyListener> listeners = new ArrayList<ReplyListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            disconnect();
        }
    };
    private ChatSocketClient client;
    private volatile boolean connected;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void connectInBackground(ChatSocketClient.ConnectCallback callback) {
        if (client != null) {
            client.close();
        }
        client = new ChatSocketClient(PrefUtil.getKeyString("pref_chat_server_host", "feedback-chat.example"),
                PrefUtil.getKeyInt("pref_chat_server_port", 8000));
        client.connect(callback);
    }

    public void send(String message) {
        if (client != null) {
            client.send(message);
        }
    }

    /** Closes the session after the given time unless asked again before. */
    public void scheduleDisconnect(long delayMillis) {
        handler.removeCallbacks(disconnectRunnable);
        handler.postDelayed(disconnectRunnable, delayMillis);
    }

    private void disconnect() {
        connected = false;
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public void putReply(Long index, ChatReplyData reply) {
        replies.put(index, reply);
    }

    public void updateReply(Long index, String text, ChatReplyData.SEND_STATUS status) {
        ChatReplyData reply = replies.get(index);
        if (reply == null) {
            return;
        }
        if (text != null && text.length() > 0) {
            reply.text = text;
        }
        reply.setStatus(status);
    }

    public Map<Long, ChatReplyData> getReplies() {
        return replies;
    }

    public void addListener(ReplyListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ReplyListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public String getDeviceId() {
        return Activator.getUniqueIdentifier();
    }

    /**
     * A line from the server, {"action":..., "msg":{"type":"text"|"pic", "content":...}}: the content
     * becomes a developer reply, and the listeners hear of it.
     */
    public void handleMessage(String message) {
        String content;
        String url = null;
        try {
            JSONObject msg = new JSONObject(message).optJSONObject("msg");
            if (msg == null) {
                return;
            }
            content = msg.optString("content", "");
            if ("pic".equals(msg.optString("type"))) {
                url = content;
            }
        } catch (JSONException e) {
            DebugLog.logException(e);
            return;
        }
        if (content.length() == 0) {
            return;
        }
        Date now = new Date();
        long time = now.getTime();
        PrefUtil.setKey("pref_feedback_history_reply_time", time);
        replies.put(-time, new ChatReplyData(now, content, ChatReplyData.REPLY_TYPE.DEV, true,
                ChatReplyData.SEND_STATUS.SEND, url, null, null));
        List<ReplyListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<ReplyListener>(listeners);
        }
        for (ReplyListener listener : copy) {
            listener.onReply(content);
        }
    }
}
