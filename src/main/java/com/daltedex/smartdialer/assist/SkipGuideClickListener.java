/*
 * Handles the guide's skip control: removes the overlay, clears GuideManager's visible flag and
 * logs which guide was skipped, calling no dismiss listener.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class SkipGuideClickListener implements View.OnClickListener
{
    final WindowManager windowManager;
    final WindowManagerLayout guideLayout;
    final String source;

    SkipGuideClickListener(WindowManager windowManager, WindowManagerLayout guideLayout, String source)
    {
        this.windowManager = windowManager;
        this.guideLayout = guideLayout;
        this.source = source;
    }

    @Override
    public void onClick(View v)
    {
        try {
            windowManager.removeView(guideLayout);
            GuideManager.getInstance().setGuideVisible(false);
        } catch (Exception e) {
        }
        // A source equal to the literal "lisi" is logged as the contact guide and any other as
        // merchant; logging runs even when removal threw.
        StatsLogger.recordPath("path_keyboard_search", "skip_guide_type", "lisi".equals(source) ? "contact" : "merchant");
    }
}
