/*
 * Click handler that dismisses its dialog, then either finishes the activity or opens the reward
 * center, never both. In every case it logs a path_personal_center event tagged with the entrance.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.HashMap;

final class PersonalCenterClickListener2 implements View.OnClickListener
{
    final Dialog dialog;
    final boolean finishActivity;
    final Activity activity;
    final String entrance;

    PersonalCenterClickListener2 (Dialog dialog, boolean finishActivity, Activity activity, String entrance)
    {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
        this.entrance = entrance;
    }

    public void onClick (View v)
    {
        dialog.dismiss();

        // If finishActivity is true but activity is null, nothing is opened or finished; only the
        // stats event below still fires.
        if (finishActivity)
        {
            if (activity != null)
            {
                activity.finish();
            }
        }
        else
        {
            VoipC2cUtils.openRewardCenter(v.getContext());
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null entrance is logged as an empty string, so the key is always present in the event.
        params.put("activity_center_entrance", entrance != null ? entrance : "");
        StatsLogger.record("path_personal_center", params);
    }
}
