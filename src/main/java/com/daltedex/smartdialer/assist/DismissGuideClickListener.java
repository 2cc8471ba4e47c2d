/*
 * Handles the bottom button of the keyboard search guide. It removes the overlay window, clears
 * GuideManager's visible flag, then calls the optional dismiss listener.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class DismissGuideClickListener implements View.OnClickListener
{
    final WindowManager windowManager;
    final WindowManagerLayout guideLayout;
    final KeyboardSearchGuide.GuideDismissListener dismissListener;

    DismissGuideClickListener(WindowManager windowManager, WindowManagerLayout guideLayout, KeyboardSearchGuide.GuideDismissListener dismissListener)
    {
        this.windowManager = windowManager;
        this.guideLayout = guideLayout;
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v)
    {
        // If removeView throws, the flag reset is skipped and the exception is swallowed.
        try {
            windowManager.removeView(guideLayout);
            GuideManager.getInstance().setGuideVisible(false);
        } catch (Exception e) {
        }
        // Runs even when removal failed; a null listener means no caller callback.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
