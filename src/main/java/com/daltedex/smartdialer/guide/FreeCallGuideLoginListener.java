/*
 * Turns a tap on the login overlay into a login flow: it removes the overlay layout from the
 * window manager, starts LoginDialogActivity from the guide with extras naming this guide as the
 * source, then records a stats event.
 */
package com.daltedex.smartdialer.guide;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

class FreeCallGuideLoginListener implements View.OnClickListener {

    final FreeCallGuide guide;
    final WindowManager windowManager;
    final WindowManagerLayout layout;

    FreeCallGuideLoginListener(FreeCallGuide guide, WindowManager windowManager, WindowManagerLayout layout) {
        this.guide = guide;
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        windowManager.removeView(layout);
        Intent i = new Intent(guide, LoginDialogActivity.class);
        // login_from names this guide as the source; the boolean extras are handed to
        // LoginDialogActivity to interpret, and nothing here reads them back.
        i.putExtra("login_from", "free_call_guide");
        i.putExtra("should_start_voip", true);
        i.putExtra("should_start_wallet", true);
        i.putExtra("should_start_traffic", true);
        i.putExtra("should_start_activity_center", true);
        i.putExtra("should_start_cash", true);
        i.putExtra("should_open_voip", true);
        guide.startActivity(i);
        StatsLogger.recordEvent("new_path_free_call_guide", "click_to_login");
    }
}
