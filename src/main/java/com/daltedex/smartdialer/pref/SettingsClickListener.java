/*
 * Handles clicks on the gesture screen's switch, back button and edit button, telling them apart
 * by view id.
 */
package com.daltedex.smartdialer.pref;

import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.common.R;

class SettingsClickListener implements View.OnClickListener {

    final PGestureSetting owner;

    SettingsClickListener(PGestureSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_switch:
                final TSwitch switch1 = (TSwitch) v;
                // The switch's state is flipped here and then read back to update the grid, save
                // the setting and log the change.
                switch1.toggle();
                PGestureSetting.accessApplyGestureState(this.owner, switch1.isChecked());
                PrefUtil.setKey("gesture_dialing_status", switch1.isChecked());
                StatsLogger.record("path_gesture", "enable_gesture", switch1.isChecked());
                // Edit mode is left whenever the switch flips while editing, so the delete buttons
                // disappear along with the mask change.
                if (this.owner.editing) {
                    PGestureSetting.accessToggleEditMode(this.owner, (TextView) this.owner.funcBar.findViewById(R.id.funcbar_right));
                }
                break;
            case R.id.funcbar_back:
                this.owner.finish();
                break;
            case R.id.funcbar_right:
                // The clicked view is the edit label itself, so it is passed straight in to be
                // relabeled.
                PGestureSetting.accessToggleEditMode(this.owner, (TextView) v);
                break;
        }
    }

}
