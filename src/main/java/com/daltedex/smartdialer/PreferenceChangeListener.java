/*
 * Any preference change marks the host's call log dirty, and a change to one of four listed keys
 * also redraws the visible list at once.
 */
package com.daltedex.smartdialer;

import android.content.SharedPreferences;
import android.widget.CursorAdapter;

import com.daltedex.smartdialer.utils.AdapterUtil;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final DialerSlideScreen host;

	PreferenceChangeListener(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        host.calllogDirty = true;
        // For these keys the rows are only redrawn with notifyDataSetChanged; the cursor is not
        // reloaded here.
        if ("dualsim_cardname_one".equals(key) || "dualsim_cardname_two".equals(key)
                || "calllog_show_photo".equals(key) || "contact_phonenum".equals(key)) {
            if (host.callLogListView != null) {
                // The list's adapter is used only when it is a CursorAdapter; otherwise nothing is
                // redrawn.
                CursorAdapter adapter = AdapterUtil.getAdapterOfType(CursorAdapter.class, host.callLogListView);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
