/*
 * Removes the config's overlay view from the window manager on click and marks it hidden. A null
 * view means there is nothing to do.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class ViewRemoveListener
    implements View.OnClickListener
{
    
    final SettingsTakeOverSystemConfig config;
    
    ViewRemoveListener(SettingsTakeOverSystemConfig config)
    {
        this.config = config;
    }
    
    public void onClick(View view)
    {
        if (config.overlayView == null) {
            return;
        }
        try {
            config.overlayShown = false;
            config.windowManager.removeView(config.overlayView);
        }
        catch (IllegalArgumentException ignored) {
            // the view was not attached any more
        }
        finally
        {
            // Clearing in finally leaves no stale reference even when removal fails, so a second
            // click returns early.
            config.overlayView = null;
        }
    }
}
