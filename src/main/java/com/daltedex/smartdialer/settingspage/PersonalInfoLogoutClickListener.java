/*
 * Handles the two buttons of the logout confirmation dialog. Either button closes the dialog,
 * records a path_personal_center event with the choice as 1 or 0, and clears the config's dialog
 * reference. Only confirm also records the account number and logs out.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.common.R;

import java.util.HashMap;

class PersonalInfoLogoutClickListener implements View.OnClickListener {
    final SettingsPersonalInfoConfig config;

    PersonalInfoLogoutClickListener(SettingsPersonalInfoConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> map = new HashMap<>();
        // Clicks with any other id do nothing and leave the dialog reference set.
        switch (v.getId()) {
            case R.id.positiveBtn:
                this.config.dialog.dismiss();
                // With the empty-string default, the event is still recorded, with an empty
                // number, when no account is stored.
                String center_logout_number = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
                map.put("center_click_logout_confirm", 1);
                map.put("center_logout_number", center_logout_number);
                StatsLogger.record("path_personal_center", map);
                this.config.logout();
                this.config.dialog = null;
                break;

            case R.id.negativeBtn:
                this.config.dialog.dismiss();
                map.put("center_click_logout_confirm", 0);
                StatsLogger.record("path_personal_center", map);
                this.config.dialog = null;
                break;
        }
    }
}
