package com.daltedex.smartdialer;

/**
 * Posted task that turns the call-log list back on.
 */
class EnableButtonRunnableB implements Runnable {
    final DialerSlideScreen.CalllogListListener owner;

    EnableButtonRunnableB(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.callLogListView.setEnabled(true);
    }
}
