/*
 * Bridges DialogEventHub to GuideDialogManager: resetState sets the manager back to idle, and
 * handleNoop leaves it unchanged.
 */
package com.daltedex.smartdialer.guide.guideDialog;

class GuideStateListener implements DialogEventHub.DialogStateListener {
    final GuideDialogManager manager;

    GuideStateListener(GuideDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void resetState() {
        manager.state = GuideDialogManager.STATE_IDLE;
    }

    @Override
    public void handleNoop() {
    }
}
