package com.daltedex.smartdialer.oncall;

/**
 * The toast was closed by the user: it is marked dismissed and forgotten, so nothing is drawn
 * into it any more.
 */
class ToastCloseListener implements CallDisplayView.CloseCallback {
    final OnCallLocController controller;

    ToastCloseListener(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void onClose() {
        controller.toastDismissed = true;
        controller.toastView = null;
    }
}
