package com.daltedex.smartdialer;

import com.daltedex.smartdialer.inappmessage.InAppMessageManager;
import com.daltedex.smartdialer.inappmessage.InAppMessageViews;

/**
 * The in-app toolbar loaded with the dialer's toasts was acted on: it goes, and the slide lays
 * out again without it.
 */
class InAppToolbarListener implements InAppMessageViews.ActionListener {
    final DialerSlideScreen.ToastLoadTask owner;

    InAppToolbarListener(DialerSlideScreen.ToastLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        InAppMessageManager.getInstance().clearToolbar();
        owner.screen.setInvisibleLayoutInvalidate();
    }
}
