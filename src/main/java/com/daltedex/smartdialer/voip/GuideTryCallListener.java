/*
 * Try-call button handler for the oversea guide overlay: it removes the overlay and starts the
 * intent built by IntentFactory.getStartupIntent.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class GuideTryCallListener implements View.OnClickListener {
    final WindowManager manager;
    final WindowManagerLayout layout;
    final Context context;

    GuideTryCallListener(WindowManager manager, WindowManagerLayout layout, Context context) {
        this.manager = manager;
        this.layout = layout;
        this.context = context;
    }

    public void onClick(View v) {
        try {
            // Both steps share one try block, so if removeView throws the activity is not started
            // and nothing is reported.
            manager.removeView(this.layout);
            Intent intent = IntentFactory.getStartupIntent(this.context);
            this.context.startActivity(intent);
        }catch (Exception e){

        }
    }
}
