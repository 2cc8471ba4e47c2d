/*
 * Shows a single switch for the screen lock, starting from the "open_screen_lock" preference,
 * which is false when unset. The switch's clicks go to ScreenLockSwitchListener along with the
 * switch, and the back view goes to ScreenLockCloseListener.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.common.R;

public class ScreenLockSetting extends TPBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout is set directly by resource id, unlike the skin-inflated news setting screen,
        // and before the views below are looked up.
        setContentView(R.layout.activity_screen_lock_setting);
        TSwitchNew switchItem = (TSwitchNew) findViewById(R.id.screen_lock_switch);
        TextView textView = (TextView) ((FuncBarSecondaryView) findViewById(R.id.funcbar_secondary)).findViewById(R.id.funcbar_back);

        switchItem.setChecked(PrefUtil.getKeyBoolean("open_screen_lock", false));
        switchItem.setOnClickListener(new ScreenLockSwitchListener(this, switchItem));

        textView.setOnClickListener(new ScreenLockCloseListener(this));
	}
}
