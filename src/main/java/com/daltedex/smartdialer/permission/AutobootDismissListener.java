/*
 * Reacts to a home-button press by removing the Samsung autoboot guide overlay and unregistering
 * the receiver that reported the press, reaching all of that state through the show task's guide
 * strategy.
 */
package com.daltedex.smartdialer.permission;

import android.content.Context;
import android.view.WindowManager;

import com.daltedex.smartdialer.listener.HomeButtonReceiver;

class AutobootDismissListener implements HomeButtonReceiver.HomeButtonListener {

    final SamsungGuideShowTask task;

    AutobootDismissListener(SamsungGuideShowTask task) {
        this.task = task;
    }

    @Override
    public void onHomePressed() {
        try {
            // Without an overlay there is nothing to remove, so nothing happens.
            if (task.guide.guideView != null) {
                WindowManager wm = (WindowManager) task.guide.context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeViewImmediate(task.guide.guideView);
                task.guide.context.unregisterReceiver(task.guide.homeReceiver);
            }
        }
        catch (Exception e) {
        }
    }
}
