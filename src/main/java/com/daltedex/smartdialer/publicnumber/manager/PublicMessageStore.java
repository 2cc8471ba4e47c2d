package com.daltedex.smartdialer.publicnumber.manager;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.PublicNumberMessageStore;
import com.daltedex.smartdialer.publicnumber.core.PublicNumberManager;
import com.daltedex.smartdialer.publicnumber.model.ArticleItem;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;
import com.daltedex.smartdialer.publicnumber.model.EventItem;
import com.daltedex.smartdialer.publicnumber.model.ExtraItem;
import com.daltedex.smartdialer.publicnumber.model.MessageItem;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.publicnumber.util.NotificationHelper;
import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The messages of the service accounts: each one that arrives (fetched, pushed, by SMS) is kept
 * in the message table and handed to the observers as its item; the unread ones count per
 * service. A message is {"msg_id", "msg_type" (template, adver, event, advertisment),
 * "badge_type" (null, dot, noti, num, num-noti), "send_id", "create_time" (s), "data" (object)}.
 */
public class PublicMessageStore extends Observable {
    private static final int STATUS_UNREAD = 1;
    private static final int MESSAGE_TYPE_EVENT = 3;

    private static final PublicMessageStore sInstance = new PublicMessageStore();

    public static PublicMessageStore getInstance() {
        return sInstance;
    }

    /** Keeps a fetched message and tells the observers; null when json is no message. */
    public BaseItem save(JSONObject json, String source) {
        YellowPageMessage message = toMessage(json, source);
        if (message == null) {
            return null;
        }
        PublicNumberMessageStore.getInstance().save(message);
        final BaseItem item = toItem(message);
        // The observers are screens: they hear of the message on the main thread, whichever
        // thread fetched it.
        AppContext2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(item);
            }
        });
        if (message.getMessageType() != MESSAGE_TYPE_EVENT) {
            PublicNumberManager.getInstance().notifyMessageArrived(message.getSendId(), message.getMessageId());
            RedPointManager.getInstance().refresh();
        }
        return item;
    }

    /** Keeps a message that was pushed to the app, and notifies the user when its badge asks for it. */
    public void addMessage(JSONObject json, String source) {
        BaseItem item = save(json, source);
        int badge = NotificationHelper.toBadgeType(json.optString("badge_type", "null"));
        if (item == null || (badge != 4 && badge != 5)) {
            return;
        }
        for (PublicNumberEntry entry : ImageLoader.getInstance().getEntries()) {
            if (entry.getServiceId().equals(json.optString("send_id"))) {
                NotificationHelper.showNotification(source, entry.getTitle(), null, entry.getSubtitle(), entry);
                break;
            }
        }
    }

    public void handleMessage(JSONObject json, String source) {
        addMessage(json, source);
    }

    static YellowPageMessage toMessage(JSONObject json, String source) {
        String messageId = json.optString("msg_id");
        String sender = json.optString("send_id");
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(sender)) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        long now = System.currentTimeMillis();
        return new YellowPageMessage(messageId,
                NotificationHelper.toMessageType(json.optString("msg_type", "")),
                NotificationHelper.toBadgeType(json.optString("badge_type", "null")),
                data != null ? data.toString() : json.optString("data"),
                sender, json.optLong("create_time", now / 1000), now, STATUS_UNREAD, source);
    }

    /** The item that shows message, by its type. */
    static BaseItem toItem(YellowPageMessage message) {
        switch (message.getMessageType()) {
            case 1:
                return new ArticleItem(message);
            case MESSAGE_TYPE_EVENT:
                return new EventItem(message);
            case 4:
                return new MessageItem(message);
            default:
                return new ExtraItem(message);
        }
    }

    public List<BaseItem> getMessages(String serviceId) {
        List<BaseItem> items = new ArrayList<BaseItem>();
        for (YellowPageMessage message : PublicNumberMessageStore.getInstance().getMessagesBySender(serviceId)) {
            if (message.getMessageType() != MESSAGE_TYPE_EVENT) {
                items.add(toItem(message));
            }
        }
        return items;
    }

    public int getUnreadCount(String serviceId) {
        return PublicNumberMessageStore.getInstance().countUnread(serviceId);
    }

    /** Unread messages of all the user's services. */
    public int getUnreadCount() {
        int count = 0;
        for (PublicNumberEntry entry : ImageLoader.getInstance().getEntries()) {
            count += getUnreadCount(entry.getServiceId());
        }
        return count;
    }

    public void clearUnread(String serviceId) {
        PublicNumberMessageStore.getInstance().markMessagesRead(serviceId);
    }
}
