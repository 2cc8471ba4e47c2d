/*
 * While the app's package isn't recent, calls startSystemHome and, if visible, reposts itself at
 * once. When the package is recent, it rechecks every 100 ms and stops after 6 recent checks in a
 * row, about 500 ms. With visible false, a non-recent check starts home once and ends the loop.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

class ToggleWaitTask implements Runnable {
    final BalloonLauncher.Balloon.BalloonWorker owner;
    final boolean visible;
    int retries;

    ToggleWaitTask(BalloonLauncher.Balloon.BalloonWorker owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
        this.retries = 0;
    }

    @Override
    public void run() {
        if (!owner.isRecentTaskPackage("com.daltedex.smartdialer")) {
            owner.startSystemHome(visible);
            if (visible) {
                AppContext2.getInstance().getHandler().post(this);
                this.retries = 0;
            }
        } else if (retries < 5) {
            this.retries++;
            AppContext2.getInstance().getHandler().postDelayed(this, 100);
        }
    }
}
