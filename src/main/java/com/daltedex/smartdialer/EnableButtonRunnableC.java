package com.daltedex.smartdialer;

/**
 * Posted task that re-enables the call-log list when run.
 */
class EnableButtonRunnableC implements Runnable {
    final DialerSlideScreen.CalllogListListener owner;

    EnableButtonRunnableC(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.callLogListView.setEnabled(true);
    }
}
