package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.util.AttributeSet;

import com.daltedex.smartdialer.widget.TSwitchNew;

/**
 * Cell with an on/off switch on the right; the switch holds the value.
 */
public class SettingsSwitchCell extends SettingsBooleanCell {

    TSwitchNew switchView;

    public SettingsSwitchCell(Context context) {
        super(context);
    }

    public SettingsSwitchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        switchView = new TSwitchNew(context);
        setBooleanElement(new SwitchCellBooleanCallback(this));
    }
}
