/*
 * Runnable that refreshes the shared RedPointManager instance each time it runs.
 */
package com.daltedex.smartdialer.inappmessage;

import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;

class ReceiverRunnable implements Runnable {

    final ActionCallbackReceiver receiver;

    ReceiverRunnable(ActionCallbackReceiver receiverParam) {
        this.receiver = receiverParam;
    }

    @Override
    public void run() {
        RedPointManager.getInstance().refresh();
    }
}
