package com.daltedex.smartdialer.publicnumber.manager;

import com.daltedex.smartdialer.publicnumber.core.PublicNumberManager;
import com.daltedex.smartdialer.publicnumber.model.MenuNode;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The red points of the service accounts: for each node (red_point_node_fuwuhao_item holds one
 * key a service) the unread count, summed up into the yellow page's node. Entering the service
 * list hides the badge until new messages come; the listeners hear every change.
 */
public class RedPointManager {
    public static final String NODE_YELLOWPAGE = "red_point_node_yellowpage";
    public static final String NODE_FUWUHAO_ITEM = "red_point_node_fuwuhao_item";

    private static final RedPointManager sInstance = new RedPointManager();

    private final Map<String, Map<String, Integer>> points = new HashMap<String, Map<String, Integer>>();
    private final List<ServiceChangeListener> listeners = new ArrayList<ServiceChangeListener>();
    private boolean badgeHidden = false;
    private MenuNode currentNode;

    /** The red point of a node: how many it counts. */
    public static class RedPoint {
        private final int count;

        RedPoint(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static RedPointManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(ServiceChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ServiceChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<ServiceChangeListener> listeners() {
        return new ArrayList<ServiceChangeListener>(listeners);
    }

    /**
     * Records that count messages of key (a service) under node were read: the node's red points
     * go down by count, and the listeners hear it.
     */
    public void addRedPoint(String key, String node, int count) {
        synchronized (this) {
            Map<String, Integer> keys = points.get(node);
            Integer old = keys == null ? null : keys.get(key);
            if (old != null) {
                int left = Math.max(0, old - count);
                if (left == 0) {
                    keys.remove(key);
                } else {
                    keys.put(key, left);
                }
            }
        }
        for (ServiceChangeListener listener : listeners()) {
            listener.onRedPointRemoved(node, key, count);
        }
        PublicNumberManager.getInstance().notifyMessageRead(key, count);
    }

    /** The red points counted in node; the yellow page's node counts those of every node. */
    public synchronized int getRedPointCount(String node, String root) {
        if (badgeHidden) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, Map<String, Integer>> entry : points.entrySet()) {
            if (entry.getKey().equals(node) || NODE_YELLOWPAGE.equals(node)) {
                for (int value : entry.getValue().values()) {
                    count += value;
                }
            }
        }
        return count;
    }

    public RedPoint getYellowPageRedPoint() {
        return new RedPoint(getRedPointCount(NODE_YELLOWPAGE, NODE_YELLOWPAGE));
    }

    /** Counts the unread messages of every service again; a new unread message shows the badge again. */
    public void refresh() {
        Map<String, Integer> unread = new HashMap<String, Integer>();
        for (PublicNumberEntry entry : ImageLoader.getInstance().getEntries()) {
            int count = PublicMessageStore.getInstance().getUnreadCount(entry.getServiceId());
            if (count > 0) {
                unread.put(entry.getServiceId(), count);
            }
        }
        int total;
        synchronized (this) {
            Map<String, Integer> old = points.get(NODE_FUWUHAO_ITEM);
            if (!unread.equals(old) && !unread.isEmpty()) {
                badgeHidden = false;
            }
            points.put(NODE_FUWUHAO_ITEM, unread);
        }
        total = getRedPointCount(NODE_YELLOWPAGE, NODE_YELLOWPAGE);
        for (ServiceChangeListener listener : listeners()) {
            listener.onRedPointCount(total);
        }
    }

    /** The user opened the service accounts: the badge hides until new messages come. */
    public void clearRedPoint() {
        synchronized (this) {
            badgeHidden = true;
        }
        for (ServiceChangeListener listener : listeners()) {
            listener.onRedPointCount(0);
        }
    }

    public synchronized boolean isBadgeHidden() {
        return badgeHidden;
    }

    /** While hidden, the badge keeps showing nothing whatever the count. */
    public synchronized boolean isBadgeFrozen() {
        return badgeHidden;
    }

    public synchronized MenuNode getCurrentNode() {
        return currentNode;
    }
}
