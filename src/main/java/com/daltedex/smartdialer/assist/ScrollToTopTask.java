package com.daltedex.smartdialer.assist;

/**
 * Shows the picker's list from its first row, as a new search starts.
 */
class ScrollToTopTask implements Runnable {

    final TPicker picker;

    ScrollToTopTask(TPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        picker.getListView().setSelection(0);
    }
}
