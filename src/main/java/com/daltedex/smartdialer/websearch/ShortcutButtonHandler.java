package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows the function bar's shortcut button (1 with its icon cached, 2 without one) or removes it
 * (3); the button puts the page on the home screen.
 */
class ShortcutButtonHandler extends Handler {
    final WebSearchController controller;

    ShortcutButtonHandler(WebSearchController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        View button = controller.shortcutButton;
        if (button == null) {
            return;
        }
        switch (msg.what) {
            case WebSearchController.MSG_SHOW_SHORTCUT_BTN:
            case WebSearchController.MSG_ADD_SHORTCUT_BTN:
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = controller.getActivity();
                        Intent intent = (Intent) activity.getIntent().clone();
                        controller.launchShortcut(activity, activity.getClass(), intent, false);
                    }
                });
                break;
            case WebSearchController.MSG_REMOVE_SHORTCUT_BTN:
                button.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
