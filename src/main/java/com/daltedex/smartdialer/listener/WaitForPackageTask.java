/*
 * While the app's package isn't recent, starts the takeover wizard with key and value and reposts
 * itself immediately, resetting retries. Once the package is recent, it rechecks every 100 ms and
 * stops after 6 recent checks in a row, about 500 ms.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

class WaitForPackageTask implements Runnable {
    final BalloonLauncher.Balloon.BalloonWorker owner;
    final String key;
    final String value;
    int retries;


    WaitForPackageTask(BalloonLauncher.Balloon.BalloonWorker owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.retries = 0;
    }

    @Override
    public void run() {
        if (!owner.isRecentTaskPackage("com.daltedex.smartdialer")) {
            owner.startTakeOverWizard(key, value);
            AppContext2.getInstance().getHandler().post(this);
            this.retries = 0;
        } else if (this.retries < 5) {
            this.retries++;
            AppContext2.getInstance().getHandler().postDelayed(this, 100);
        }
    }
}
