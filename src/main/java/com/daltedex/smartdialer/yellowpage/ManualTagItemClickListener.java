/*
 * Saves a preset tag when its item is tapped and logs it under the same manual_<entrance> label
 * used for a typed tag, so the stats do not tell the two apart.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;

class ManualTagItemClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        this.activity.saveTag(item.tagText);
        StatsLogger.log("path_mark", "manual_button_click", String.format("%s_%s", "manual",
                this.activity.entrance));
    }

    ManualTagItemClickListener(ManualTagActivity activity, CallerTag item)
    {
        super();
        this.activity = activity;
        this.item = item;
    }
    
    private final CallerTag item;

    private final ManualTagActivity activity;
}
