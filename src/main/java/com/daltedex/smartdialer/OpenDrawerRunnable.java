package com.daltedex.smartdialer;

/**
 * Opens the contacts' filter drawer once the slide-in is done.
 */
class OpenDrawerRunnable implements Runnable {
    final SlideContact contact;

    OpenDrawerRunnable(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void run() {
        contact.openDrawerTab();
    }
}
