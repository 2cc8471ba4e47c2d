package com.daltedex.smartdialer.publicnumber.core;

import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The service accounts as the dial page sees them: their messages (the message center), their
 * red points, and the listeners told when messages arrive or are read, or the user changes.
 */
public class PublicNumberManager {
    private static final PublicNumberManager sInstance = new PublicNumberManager();

    private final List<PublicNumberListener> listeners = new ArrayList<PublicNumberListener>();

    public static PublicNumberManager getInstance() {
        return sInstance;
    }

    public synchronized void registerListener(PublicNumberListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(PublicNumberListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<PublicNumberListener> listeners() {
        return new ArrayList<PublicNumberListener>(listeners);
    }

    public PublicMessageStore getMessageCenter() {
        return PublicMessageStore.getInstance();
    }

    public int getRedPointCount(String node, String root) {
        return RedPointManager.getInstance().getRedPointCount(node, root);
    }

    public void notifyMessageArrived(String from, String messageId) {
        for (PublicNumberListener listener : listeners()) {
            listener.onMessageArrive(from, messageId, 1);
        }
    }

    public void notifyMessageRead(String from, int count) {
        for (PublicNumberListener listener : listeners()) {
            listener.onMessageRead(from, null, count);
        }
    }

    public void notifyUserChanged() {
        int unread = getMessageCenter().getUnreadCount();
        for (PublicNumberListener listener : listeners()) {
            listener.onUserChanged(unread);
        }
    }
}
