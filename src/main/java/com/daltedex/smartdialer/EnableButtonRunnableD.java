package com.daltedex.smartdialer;

/**
 * Posted task that turns the call-log list back on.
 */
class EnableButtonRunnableD implements Runnable {
    final DialerSlideScreen.CalllogListListener owner;

    EnableButtonRunnableD(DialerSlideScreen.CalllogListListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.screen.callLogListView.setEnabled(true);
    }
}
