package com.daltedex.smartdialer.oncall;

import android.view.WindowManager;

/**
 * Where another dialer draws its in-call screen over the toast, the second copy of the toast is
 * added on top once that screen is up, and takes the first one's place.
 */
class AdjustDurationRunnable implements Runnable {
    final OnCallLocController controller;

    AdjustDurationRunnable(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CallDisplayView first = controller.toastView;
        CallDisplayView second = controller.secondaryView;
        if (controller.toastDismissed || first == null || second == null || controller.windowManager == null) {
            return;
        }
        try {
            WindowManager.LayoutParams params = ((OnCallLocController.DisplayTag) second.getTag()).layoutParams;
            controller.windowManager.addView(second, params);
            if (!first.isRemoved()) {
                controller.windowManager.removeView(first);
            }
            controller.toastView = second;
            controller.secondaryView = null;
        } catch (RuntimeException e) {
            // the window went away meanwhile; the first toast stays
        }
    }
}
