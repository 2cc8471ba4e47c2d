/*
 * Click handler that closes the screen lock settings screen by calling finish on the owning
 * ScreenLockSetting.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;

class ScreenLockCloseListener implements View.OnClickListener {

    final ScreenLockSetting setting;

    ScreenLockCloseListener(ScreenLockSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        setting.finish();
    }
}
