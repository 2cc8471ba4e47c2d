package com.daltedex.smartdialer.settingspage;

import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.utils.DialHangupAdUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;

/**
 * The page that turns the offers shown after dialing and hanging up on and off, as
 * DialHangupAdUtil keeps it; the button and the switch both toggle it.
 */
public class SettingsOpenDialHangupAdActivity extends TPBaseActivity {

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
        switcher.setChecked(DialHangupAdUtil.isDialHangupAdOpen());
    }

    final void toggleSwitch() {
        boolean on = !DialHangupAdUtil.isDialHangupAdOpen();
        if (on) {
            DialHangupAdUtil.openDialHangupAd();
        } else {
            DialHangupAdUtil.closeDialHangupAd();
        }
        switcher.setChecked(on);
    }
}
