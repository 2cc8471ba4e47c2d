/*
 * Animates one to three dots in the update-check dialog's progress text, adding one dot per run.
 * It reposts itself every 500 ms on the application handler. It stops rescheduling once the
 * owner's updating flag is false or the activity is finishing. It does nothing when the dialog or
 * the text view is missing.
 */
package com.daltedex.smartdialer.tools;

import android.app.Activity;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

class ProgressDotsAnimator
        implements Runnable {
    int maxDots, dotCount;
    final UpdateCheckTask owner;

    ProgressDotsAnimator(UpdateCheckTask owner) {
        this.owner = owner;
        this.maxDots = 3;
        this.dotCount = 1;
    }

    @Override
    public void run() {
        if (this.owner.dialog != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.dotCount; i++) {
                sb.append(".");
            }
            TextView textView = (TextView) this.owner.dialog.getContentContainer().findViewById(R.id.process_text_point);
            if (textView != null) {
                textView.setText(sb.toString());

                // Counts 1, 2, 3, 1: after three dots the count becomes 4, which exceeds maxDots
                // and resets to 1.
                this.dotCount++;
                if (this.dotCount > this.maxDots) {
                    this.dotCount = 1;
                }

                // The owner's context is cast to Activity, so the task must be created with an
                // activity context.
                Activity activity = (Activity) this.owner.context;
                if ((this.owner.updating) && (!activity.isFinishing())) {
                    AppContext2.getInstance().getHandler().postDelayed(this, 500L);
                }
            }
        }
    }
}
