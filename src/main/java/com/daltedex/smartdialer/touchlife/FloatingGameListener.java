/*
 * Floating menu action that reopens the current page in TouchLifeGameActivity and reports a click
 * event.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Intent;

import com.daltedex.smartdialer.touchlife.service.ServiceFloating;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class FloatingGameListener implements ServiceFloating.MenuAction
{
    final TouchLifePageActivity activity;

    FloatingGameListener(final TouchLifePageActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void perform() {
        // Cloning the page's intent carries every extra over. The shortcut flag is then forced
        // off, and NEW_TASK with CLEAR_TASK starts the game in a fresh task.
        Intent intent = (Intent)activity.getIntent().clone();
        intent.setClass(activity, TouchLifeGameActivity.class);
        intent.putExtra("EXTRA_HAS_SHORTCUT", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        this.activity.launcher.launch(activity, TouchLifeGameActivity.class, intent, false);
        // The event name ends with the item type extra. When that extra is absent, concatenation
        // appends the text null.
        WebSearchStats.reportCustomEvent("native create_shortcut_float_view_click_" + activity.getIntent().getStringExtra("EXTRA_UNIQUE_ITEM_TYPE"));
    }
}
