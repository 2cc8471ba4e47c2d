package com.daltedex.smartdialer.publicnumber.controller;

/**
 * Scrolls the message list to its newest message once the list is laid out.
 */
class ScrollPostTask implements Runnable {
    final FuWuHaoDetailActivity activity;

    ScrollPostTask(FuWuHaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int count = activity.listView.getCount();
        if (count > 0) {
            activity.listView.setSelection(count - 1);
        }
    }
}
