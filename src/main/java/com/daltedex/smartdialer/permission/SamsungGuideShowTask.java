/*
 * Shows the Samsung autoboot guide overlay: it builds the home listener and receiver, inflates the
 * guide layout, adds it as a window and registers the receiver for the close-system-dialogs
 * broadcast. Every result is stored on the strategy's fields, so AutobootDismissListener can later
 * remove the view and unregister the receiver.
 */
package com.daltedex.smartdialer.permission;

import android.content.IntentFilter;
import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.listener.HomeButtonReceiver;
import com.daltedex.common.R;

class SamsungGuideShowTask implements Runnable {

    final SamsungPermissionGuideStrategy guide;

    SamsungGuideShowTask(SamsungPermissionGuideStrategy guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.homeListener = new AutobootDismissListener(this);

        guide.homeReceiver = new HomeButtonReceiver(guide.homeListener);
        View content = SkinManager.getInstance().inflate3(guide.context, R.layout.scr_sansung_permission_autoboot);
        guide.guideView = guide.addGuideWindow(content, guide.context, guide.homeReceiver);

        // Registration comes after the window is added, so a home press reaching the listener
        // finds guideView already set.
        guide.context.registerReceiver(guide.homeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }
}
