/*
 * Central click handler for the dial-assistant settings screen. The slot tabs switch
 * setting.simSlot and refresh the page. The enable row toggles the saver assist for the current
 * slot, asking for an area code first when none is stored, and then updates the hint image or
 * dual-SIM panel. The auto-apply row toggles auto-apply for the slot. The function-bar buttons
 * either close the screen or, depending on whether the phone is dual-SIM, toggle the slot action
 * mask or open the my-phone screen.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.common.R;

class SettingClickListener implements View.OnClickListener {
    final DialAssistantSetting setting;

    SettingClickListener(DialAssistantSetting dialAssistantSetting) {
        setting = dialAssistantSetting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_slot1:
                // Slot numbers are 1 and 2, the same values the rule toggle listeners use as bits
                // in each rule's slot mask.
                setting.simSlot = 1;
                setting.refreshPage();
                break;
            case R.id.subtitle_slot2:
                setting.simSlot = 2;
                setting.refreshPage();
                break;
            case R.id.dial_assistant_enable: {
                    TSwitchNew e = (TSwitchNew)v.findViewById(R.id.dial_assistant_enable_checkbox);
                    View hint = setting.findViewById(R.id.image);
                    View panel = setting.findViewById(R.id.dual_sim_subtitle);
                    // getSimAreaCode takes no slot, so a single stored area code gates the toggle
                    // for both slots. With none stored, the switch is left unchanged and the
                    // area-code dialog is shown instead.
                    if (!TextUtils.isEmpty(DualSimManager.getInstance().getSimAreaCode())) {
                        e.setChecked(!e.isChecked());
                        AppContext2.getInstance().getDialRuleManager().setSaverAssistEnabled(e.isChecked(), setting.simSlot);
                        // Turning the assist on scrolls the page back to the top.
                        if (e.isChecked()) {
                            ScrollView view = (ScrollView)setting.findViewById(R.id.scroll_view);
                            view.scrollTo(0, 0);
                        }
                        // The rule list follows the manager's state for this slot, not the switch
                        // itself. When the assist is enabled, the list is shown only if
                        // showAreaCodeDialog returns false; otherwise it is left as it was.
                        if (!AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabledForSlot(setting.simSlot)) {
                            setting.ruleListLayout.setVisibility(View.GONE);
                        } else {
                            if (!setting.showAreaCodeDialog()) {
                                setting.ruleListLayout.setVisibility(e.isChecked() ? View.VISIBLE : View.GONE);
                            }
                        }
                    } else {
                        setting.showAreaCodeDialog();
                    }
                    // Same hint and panel logic as AreaCodeConfirmListener. It runs after every
                    // enable tap, including a tap that only opened the area-code dialog.
                    if (!DualSimManager.getInstance().isDualSimPhone()) {
                        if (AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabled()) {
                            hint.setVisibility(View.GONE);
                            panel.setVisibility(View.GONE);
                        } else {
                            panel.setVisibility(View.GONE);
                            hint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabledForSlot(1)
                                && !AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabledForSlot(2)) {
                            panel.setVisibility(View.GONE);
                            hint.setVisibility(View.VISIBLE);
                        } else {
                            hint.setVisibility(View.GONE);
                            panel.setVisibility(View.VISIBLE);
                            TextView slot1 = (TextView)panel.findViewById(R.id.subtitle_slot1);
                            TextView slot2 = (TextView)panel.findViewById(R.id.subtitle_slot2);
                            String simSlot1 = DualSimManager.getInstance().getSimName(1);
                            String simSlot2 = DualSimManager.getInstance().getSimName(2);
                            slot1.setText(simSlot1);
                            slot2.setText(simSlot2);
                            slot1.setOnClickListener(setting.mainClickListener);
                            slot2.setOnClickListener(setting.mainClickListener);
                        }
                    }
            }
            break;
            case R.id.dial_assistant_saver_assist_auto_apply: {
                // The switch flips first, and its new state is what gets stored for the current
                // slot.
                TSwitchNew e = (TSwitchNew)v.findViewById(R.id.auto_apply_checkbox);
                e.setChecked(!e.isChecked());
                AppContext2.getInstance().getDialRuleManager().setAutoApplyEnabled(e.isChecked(), setting.simSlot);
            }
            break;
            case R.id.funcbar_back:
                setting.finish();
                break;
            case R.id.funcbar_right:
                // On dual-SIM phones the right button toggles the slot action mask between visible
                // and gone. On single-SIM phones it opens DialAssistantMyPhone instead.
                if (DualSimManager.getInstance().isDualSimPhone()) {
                    if (setting.actionMask.getActionVisibility() == View.GONE) {
                        setting.actionMask.setActionVisibility(View.VISIBLE);
                    } else {
                        setting.actionMask.setActionVisibility(View.GONE);
                    }
                } else {
                    Intent intent = new Intent(setting, DialAssistantMyPhone.class);
                    setting.startActivity(intent);
                }
                break;
        }
    }
}
