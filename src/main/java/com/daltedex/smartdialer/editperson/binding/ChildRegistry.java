/*
 * Holds WatcherGroup children by view id, passes an event from one child to the children routed
 * from its id, and forwards refresh requests to a single listener.
 */
package com.daltedex.smartdialer.editperson.binding;

import android.annotation.SuppressLint;

import com.daltedex.smartdialer.editperson.Refreshable;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildRegistry {
    protected void registerChild(WatcherGroup child) {
        // A later child with the same view id replaces the earlier one; the back-reference lets
        // the child dispatch events and notify through this registry.
        children.put(child.getViewId(), child);
        child.setRegistry(this);
    }

    public WatcherGroup getChild(int viewId) {
        return children.get(viewId);
    }

    @SuppressLint("UseSparseArrays") protected HashMap<Integer, WatcherGroup> children =
        new HashMap<Integer, WatcherGroup>();
    public Refreshable listener;

    void dispatchToChildren(int srcViewId, int eventId, Object args) {
        // A source with no route, or a route to an unregistered id, delivers nothing; delivery
        // follows route order.
        ArrayList<Integer> routes = eventRoutes.get(srcViewId);
        if (routes != null) {
            for (int destViewId : routes) {
                WatcherGroup dest = children.get(destViewId);
                if (dest != null) {
                    dest.onChildEvent(srcViewId, eventId, args);
                }
            }
        }
    }

    void notifyListener() {
        // With no listener set, notifications are dropped.
        if (listener != null) {
            listener.refresh();
        }
    }

    @SuppressLint("UseSparseArrays") private HashMap<Integer, ArrayList<Integer>> eventRoutes =
            new HashMap<Integer, ArrayList<Integer>>();
}
