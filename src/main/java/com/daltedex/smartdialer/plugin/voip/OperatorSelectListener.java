/*
 * Makes the three operator boxes in the area-code dialog act as one single choice, and records
 * that an operator was picked.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.daltedex.common.R;

class OperatorSelectListener implements View.OnClickListener {
    final DialAssistantSetting setting;
    final View view;
    final TextView label;

    OperatorSelectListener(DialAssistantSetting dialAssistantSetting, View container, TextView labelView) {
        setting = dialAssistantSetting;
        view = container;
        label = labelView;
    }

    @Override
    public void onClick(View v) {
        CheckedTextView chinamobile =
                (CheckedTextView)setting.areaCodeDialog.getContentView().findViewById(R.id.chinamobile);
        CheckedTextView chinaunicom =
                (CheckedTextView)setting.areaCodeDialog.getContentView().findViewById(R.id.chinaunicom);
        CheckedTextView chinatelecom =
                (CheckedTextView)setting.areaCodeDialog.getContentView().findViewById(R.id.chinatelecom);

        // All three boxes are cleared and then the tapped one is checked, so exactly one stays
        // checked. The tapped view must be a CheckedTextView, or the cast fails.
        chinamobile.setChecked(false);
        chinaunicom.setChecked(false);
        chinatelecom.setChecked(false);

        CheckedTextView tv = (CheckedTextView)v;
        tv.setChecked(true);

        view.invalidate();
        // The label is enabled only when the area code is also set, which matches the rule
        // AreaCodeTextWatcher applies to the confirm button.
        setting.showOperatorPicker = true;
        label.setEnabled(setting.showOperatorPicker && setting.areaCodeSet);
    }
}
