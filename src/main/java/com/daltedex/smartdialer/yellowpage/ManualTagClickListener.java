/*
 * Handles the manual tag screen's toolbar: back closes the screen, and the right button saves the
 * typed text as the tag. Both log a click whose label joins an action and the activity's entrance
 * with an underscore; for example, entrance home gives manualCancel_home or manual_home.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.common.R;

class ManualTagClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.funcbar_back:
            this.activity.finish();
            {
                StatsLogger.log("path_mark", "manual_button_click", String.format("%s_%s", "manualCancel",
                        this.activity.entrance));
            }
            break;
        case R.id.funcbar_right: {
            String tag = this.activity.input.getText().toString();
            this.activity.saveTag(tag);

            StatsLogger.log("path_mark", "manual_button_click", String.format("%s_%s", "manual",
                    this.activity.entrance));
            break;
        }
        default:
            break;
        }
    }

    ManualTagClickListener(ManualTagActivity manualtagactivity)
    {
        activity = manualtagactivity;
    }
    
    final ManualTagActivity activity;
}
