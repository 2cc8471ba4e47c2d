/*
 * Settings cell whose boolean is shown through a ToggleElement that subclasses supply by calling
 * setBooleanElement from initView. The XML constructor reads the default from attribute index 5,
 * then onReady loads the saved value for preferenceKey with that default. onInit attaches a
 * BooleanCellClickListener to both the toggle and the cell, and reportSetting logs the value for
 * five known keys.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class SettingsBooleanCell extends SettingsCommonCell {

    interface ToggleElement {
        void setChecked(boolean checked);
        boolean isChecked();
        View getView();
    }
    private boolean defaultValue;
    private ToggleElement booleanElement;
    public SettingsBooleanCell(Context context) {
        super(context);
    }

    public SettingsBooleanCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        // Index 5 of the SettingsCommonCell styleable, false when absent; the array is recycled
        // after the read.
        setDefaultBoolValue(arr.getBoolean(5, false));
        arr.recycle();
        // Runs after the default is set, so a missing pref falls back to it.
        onReady();
    }

    public void setBoolValue(boolean value) {
        // booleanElement must be attached first, or this throws NullPointerException.
        booleanElement.setChecked(value);
        DebugLog.logDebug("settings", "set switch value: " + value);
    }

    public boolean getBoolValue() {
        return booleanElement.isChecked();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes on both the toggle view and the cell, so a tap on either reaches it.
        booleanElement.getView().setOnClickListener(l);
        super.setOnClickListener(l);
    }

    /** Attaches the toggle element; runs before the click listener is set. */
    protected void initView() {
    }

    @Override
    protected void onInit() {
        initView();

        // Set after initView, because setOnClickListener dereferences booleanElement.
        setOnClickListener(new BooleanCellClickListener(this));
    }

    public void setDefaultBoolValue(boolean defValueId) {
        defaultValue = defValueId;
    }

    @Override
    public void onReady() {
        // With no key, the current value is left as it is.
        if (preferenceKey != null) {
            setBoolValue(PrefRuntimeUtil.getKeyBoolean(preferenceKey, defaultValue));
        }
    }


    protected void setBooleanElement(ToggleElement switchButton) {
        booleanElement = switchButton;
        setRightElement(switchButton.getView());
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // The null check covers calls made before a toggle is attached.
        if (booleanElement != null) {
            booleanElement.getView().setClickable(clickable);
        }
    }

    public void reportSetting(Object isOpen) {
        // Keys are matched ignoring case; any other key is not recorded.
        if (!TextUtils.isEmpty(preferenceKey)) {
            if (preferenceKey.equalsIgnoreCase("sound_feedback")) {
                StatsLogger.record("path_dial_setting", "sound_feedback", isOpen);
            } else if (preferenceKey.equalsIgnoreCase("calllog_show_photo")) {
                StatsLogger.record("path_dial_setting", "calllog_show_photo", isOpen);
            } else if (preferenceKey.equalsIgnoreCase("contact_phonenum")) {
                StatsLogger.record("path_dial_setting", "contact_phonenum", isOpen);
            } else if (preferenceKey.equalsIgnoreCase("format_number")) {
                StatsLogger.record("path_dial_setting", "format_number", isOpen);
            } else if (preferenceKey.equalsIgnoreCase("hangup_vibrate")) {
                StatsLogger.record("path_dial_setting", "hangup_vibrate", isOpen);
            }
        }

    }
}
