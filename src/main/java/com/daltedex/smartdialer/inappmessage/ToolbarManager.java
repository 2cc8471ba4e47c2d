package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.view.ViewGroup;

import com.daltedex.presentation.service.toast.ToolbarToast;

/**
 * The toolbar slot of the dial page, as the dial page names it: it hands each call on to the
 * in-app message manager, which keeps the toolbar toast and the local messages.
 */
public class ToolbarManager {
    private static final ToolbarManager sInstance = new ToolbarManager();

    public static ToolbarManager getInstance() {
        return sInstance;
    }

    public void setToolbarToast(ToolbarToast toast, InAppMessageViews.ActionListener listener) {
        if (toast != null) {
            InAppMessageManager.getInstance().setToolbar(toast, listener);
        }
    }

    public ToolbarToast getToolbarToast() {
        return InAppMessageManager.getInstance().getToolbar();
    }

    public void clearToolbar() {
        InAppMessageManager.getInstance().clearToolbar();
    }

    public void showToolbar(Context context, ViewGroup container) {
        InAppMessageManager.getInstance().attachToolbar(context, container);
    }

    public void addLocalMessage(LocalMessage message) {
        InAppMessageManager.getInstance().addMessage(message);
    }

    public void removeLocalMessage(String identifier) {
        InAppMessageManager.getInstance().dismissMessage(identifier);
    }
}
