/*
 * Pairs a DialogTask with a weakly held activity, so keeping this listener does not stop the
 * activity from being collected.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import java.lang.ref.WeakReference;

class WeakActivityListener implements DialogEventHub.DialogEventListener {
    final DialogEventHub.DialogTask dialog;
    final WeakReference activityRef;

    WeakActivityListener(DialogEventHub.DialogTask dialog, WeakReference activityRef) {
        this.dialog = dialog;
        this.activityRef = activityRef;
    }
}
