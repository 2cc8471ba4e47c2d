/*
 * Writes a new name for the private contact off the UI thread.
 */
package com.daltedex.smartdialer.privacy;

class NameSaveThread extends Thread {
    final String newName;
    final EditConfirmListener listener;

    NameSaveThread(final EditConfirmListener listener, String newName) {
        this.listener = listener;
        this.newName = newName;
    }

    @Override
    public void run() {
        try {
            PrivacyManager.updateToastName(listener.slide.contact.index, newName);
            // Updated only when the save did not throw. Any exception leaves the note as it was
            // and is not reported.
            listener.slide.contact.note = newName;
        } catch (Exception e) {
        }
    }
}
