/*
 * Back-key handler for the oversea guide overlay: on a back press it removes the overlay and
 * starts the intent from IntentFactory.getStartupIntent.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class GuideKeyListener implements View.OnKeyListener {
    final WindowManager manager;
    final WindowManagerLayout layout;
    final Context context;

    GuideKeyListener(WindowManager manager, WindowManagerLayout layout, Context context) {
        this.manager = manager;
        this.layout = layout;
        this.context = context;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the DOWN event of BACK is handled; the matching UP event and every other key return
        // false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            try
            {
                manager.removeView(layout);
                Intent intent = IntentFactory.getStartupIntent(context);
                context.startActivity(intent);
            }
            catch (Exception e)
            {}
            // True is returned even when removeView or startActivity threw, so the press is
            // consumed either way.
            return true;
        }
        return false;
    }
}
