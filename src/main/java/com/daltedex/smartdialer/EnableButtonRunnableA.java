package com.daltedex.smartdialer;

/**
 * Posted task that re-enables the call-log list when it runs.
 */
class EnableButtonRunnableA implements Runnable {
    final DialerSlideScreen.CalllogListListener owner;

    EnableButtonRunnableA(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.callLogListView.setEnabled(true);
    }
}
