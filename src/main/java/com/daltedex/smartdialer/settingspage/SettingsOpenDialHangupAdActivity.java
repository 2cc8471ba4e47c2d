package com.daltedex.smartdialer.settingspage;

import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;

/**
 * The page that turns the offers shown after dialing and hanging up on and off
 * ("open_dial_hangup_ad", on when absent); the button and the switch both toggle it.
 */
public class SettingsOpenDialHangupAdActivity extends TPBaseActivity {

    private static final String KEY = "open_dial_hangup_ad";

    private TSwitchNew switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_dial_hangup_ad_setting);
        View.OnClickListener listener = new OpenDialHangupAdClickListener(this);
        findViewById(R.id.funcbar_back).setOnClickListener(listener);
        findViewById(R.id.open_dial_hangup_ad_page_btn).setOnClickListener(listener);
        switcher = (TSwitchNew) findViewById(R.id.switcher);
        switcher.setOnClickListener(listener);
        switcher.setChecked(PrefUtil.getKeyBoolean(KEY, true));
    }

    final void toggleSwitch() {
        boolean on = !PrefUtil.getKeyBoolean(KEY, true);
        PrefUtil.setKey(KEY, on);
        switcher.setChecked(on);
    }
}
