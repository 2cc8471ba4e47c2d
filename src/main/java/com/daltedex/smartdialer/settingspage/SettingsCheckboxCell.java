/*
 * A boolean settings cell drawn as an icon-font checkbox, whose right-hand view is inflated either
 * through the skin manager or plainly, as chosen by an XML attribute.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class SettingsCheckboxCell extends SettingsBooleanCell{

    TextView checkBox;
    private boolean showRightIcon;

    public SettingsCheckboxCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 19 of the SettingsCommonCell styleable array, defaulting to true, sets
        // showRightIcon; the context-only constructor leaves it false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        showRightIcon = a.getBoolean(19, true);
        a.recycle();
    }

    public SettingsCheckboxCell(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // True inflates the right-icon layout through SkinManager and false inflates it plainly.
        // Either way the view gets the icon typeface and a CheckboxCellListener.
        if (showRightIcon) {
            checkBox = (TextView) SkinManager.getInstance().inflate(context, R.layout.settings_common_right_icon);
        } else {
            checkBox = (TextView) View.inflate(context, R.layout.settings_common_right_icon, null);
        }
        checkBox.setTypeface(IconFonts.iconTypeface);
        setBooleanElement(new CheckboxCellListener(this));
    }
}
