package com.daltedex.smartdialer.websearch;

/**
 * Two seconds after the first back press, back asks for confirmation again.
 */
class EnableFlagRunnable implements Runnable {
    final WebSearchController controller;

    EnableFlagRunnable(WebSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.backConfirm = true;
    }
}
