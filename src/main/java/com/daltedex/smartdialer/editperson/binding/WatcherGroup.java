/*
 * Records every text watcher it attaches to a view so all can be detached at once, and links a
 * view id to the ChildRegistry that carries its events and refresh notifications.
 */
package com.daltedex.smartdialer.editperson.binding;

import android.text.TextWatcher;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class WatcherGroup {
    protected synchronized void addTextViewWatcher(TextView view, TextWatcher watcher) {
        // Skipped when the same view already has the same watcher instance, compared by reference,
        // so it is not attached twice through this method; a new watcher object on the same view
        // is still added.
        for (Pair<TextView, TextWatcher> pair : textWatchers) {
            if (pair.first == view && pair.second == watcher) {
                return;
            }
        }
        view.addTextChangedListener(watcher);
        textWatchers.add(new Pair<TextView, TextWatcher>(view, watcher));
    }

    protected synchronized void addEditTextWatcher(EditText view, TextWatcher watcher) {
        for (Pair<EditText, TextWatcher> pair : editWatchers) {
            if (pair.first == view && pair.second == watcher) {
                return;
            }
        }
        view.addTextChangedListener(watcher);
        editWatchers.add(new Pair<EditText, TextWatcher>(view, watcher));
    }

    public void removeAllWatchers() {
        // Detaches every recorded watcher and forgets them, so the add methods can attach them
        // again later.
        for (Pair<EditText, TextWatcher> pair : editWatchers) {
            pair.first.removeTextChangedListener(pair.second);
        }

        for (Pair<TextView, TextWatcher> pair : textWatchers) {
            pair.first.removeTextChangedListener(pair.second);
        }

        editWatchers.clear();
        textWatchers.clear();
    }

    public int getViewId() {
        return viewId;
    }

    void setRegistry(ChildRegistry registry) {
        this.registry = registry;
    }

    public WatcherGroup(int viewId) {
        this.viewId = viewId;
    }

    protected void onChildEvent(int viewId, int eventId, Object eventArgs) {}

    protected void dispatchEvent(int eventId, Object args) {
        // registry stays null until ChildRegistry.registerChild calls setRegistry, so this and
        // notifyRegistry must wait until the group is registered.
        registry.dispatchToChildren(getViewId(), eventId, args);
    }

    public void notifyRegistry() {
        registry.notifyListener();
    }

    private int viewId;
    private ChildRegistry registry;
    private ArrayList<Pair<EditText,TextWatcher>> editWatchers =
        new ArrayList<Pair<EditText,TextWatcher>>();
    private ArrayList<Pair<TextView,TextWatcher>> textWatchers =
        new ArrayList<Pair<TextView,TextWatcher>>();
}
