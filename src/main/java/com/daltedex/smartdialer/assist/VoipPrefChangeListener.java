/*
 * Asks the friend list adapter to redraw when either of the two card-name preferences changes.
 */
package com.daltedex.smartdialer.assist;

import android.content.SharedPreferences;
import android.text.TextUtils;

class VoipPrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final VoipFriendActivity activity;

    VoipPrefChangeListener(VoipFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
        // Empty or null keys, any other key, and an adapter that does not exist yet are all
        // ignored.
        if (!TextUtils.isEmpty(arg1) && (arg1.equals("dualsim_cardname_one") || arg1.equals("dualsim_cardname_two")))
            if (activity.adapter != null)
                activity.adapter.notifyDataSetChanged();
    }

}
