/*
 * Defers showing a dialog for the activity held by a weak reference, handing it to
 * DialogEventHub.showForActivity when run.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;

import java.lang.ref.WeakReference;

class ShowDialogRunnable implements Runnable {
    final DialogEventHub controller;
    final WeakReference activityRef;

    ShowDialogRunnable(DialogEventHub controller, WeakReference activityRef) {
        this.controller = controller;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        // get() yields null once the activity has been collected, and that null is passed on
        // unchanged.
        Activity top = (Activity) this.activityRef.get();
        DialogEventHub.showForActivity(this.controller, top);
    }
}
