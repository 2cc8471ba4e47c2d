/*
 * Applies a requested load state to the external-link activity's page. The activity writes
 * targetState and sends a message; this handler copies it into loadState and resets targetState to
 * -1, so later messages do nothing until a new target is set. State 0 shows page 0 with the
 * loading animation, and states 1 and 2 show their pages and stop it.
 */
package com.daltedex.smartdialer.websearch;

import android.os.Handler;
import android.os.Message;

/**
 * Handler to handle webview layout transformation message.
 *
 * @see Handler
 */
class ExternalLinkHandler extends Handler {
    final ExternalLinkWebViewActivity activity;

    ExternalLinkHandler (ExternalLinkWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.loadState != activity.targetState && activity.targetState != -1) {
            activity.loadState = activity.targetState;
            activity.targetState = -1;

            switch (activity.loadState) {
                case 0:
                    if (!activity.navigatedBack) {
                        activity.showPage(0);
                        activity.startLoadingAnimation();
                    }
                    break;
                case 1:
                    activity.showPage(1);
                    activity.stopLoadingAnimation();
                    break;
                case 2:
                    activity.showPage(2);
                    activity.stopLoadingAnimation();
                    break;
            }
        }
    }
}
