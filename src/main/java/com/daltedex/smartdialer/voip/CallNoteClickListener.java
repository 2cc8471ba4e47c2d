/*
 * Click handler for the call-note overlay's button: it takes the overlay out of the window manager
 * and then runs the optional dismiss callback.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;
import android.view.WindowManager;

final class CallNoteClickListener implements View.OnClickListener {
    final WindowManager manager;
    final View view;
    final VoipOverseaUtil.DismissCallback listener;

    CallNoteClickListener(WindowManager manager, View view, VoipOverseaUtil.DismissCallback listener) {
        this.manager = manager;
        this.view = view;
        this.listener = listener;
    }

    public void onClick(View v) {
        try {
            // If removal throws, the catch block skips the callback, so the callback runs only
            // after a successful removal.
            manager.removeViewImmediate(this.view);
            if (this.listener != null)
                this.listener.onDismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
