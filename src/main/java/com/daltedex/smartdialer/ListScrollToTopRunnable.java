/*
 * Posted by CursorLoadRunnable after new results reach the adapter; moves the call log list back
 * to its first row if the list exists.
 */
package com.daltedex.smartdialer;

class ListScrollToTopRunnable implements Runnable {
	final CursorLoadRunnable owner;

	ListScrollToTopRunnable(CursorLoadRunnable runnable) {
		owner = runnable;
    }

    @Override
    public void run() {
        if (owner.holder.host.callLogListView != null) {
            owner.holder.host.callLogListView.setSelection(0);
        }
    }
}
