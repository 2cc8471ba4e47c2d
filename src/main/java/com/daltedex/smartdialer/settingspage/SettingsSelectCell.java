package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.common.R;

/**
 * Cell with a radio mark on the right; the mark's selected state is the value.
 */
public class SettingsSelectCell extends SettingsBooleanCell {

    View selectView;

    public SettingsSelectCell(Context context) {
        super(context);
    }

    public SettingsSelectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        selectView = View.inflate(context, R.layout.settings_common_radio_button, null);
        setBooleanElement(new SelectCellBooleanCallback(this));
    }
}
