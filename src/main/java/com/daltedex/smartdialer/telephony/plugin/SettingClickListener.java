package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.telephony.DualSimSyncHelper;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Clicks of the SIM re-identification screen. Each reverse row and its switch flip the same
 * preference, which the switch then shows.
 */
class SettingClickListener implements View.OnClickListener {
    final DualSimCardSetting setting;

    SettingClickListener(DualSimCardSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funcbar_back:
                setting.finish();
                break;
            case R.id.cloud_background:
                setting.startActivity(new Intent(setting, DualSimCardAdapterCloud.class));
                break;
            case R.id.dualsim_singlecard_action:
                DualSimSyncHelper.launchSimSetup(setting);
                break;
            case R.id.dualsim_other_solution: {
                Intent intent = new Intent(setting, DualSimCardFeedback.class);
                intent.putExtra("DualSimCardFeedback-Upstream", DualSimCardSetting.class.getName());
                setting.startActivityForResult(intent, 1);
                break;
            }
            case R.id.reverse_call_slot:
            case R.id.reverse_call_slot_btn:
                setting.reverseCallSlotSwitch.toggle();
                PrefUtil.setKey("dualsim_reverse_callslot", setting.reverseCallSlotSwitch.isChecked());
                break;
            case R.id.reverse_calllog_slot:
            case R.id.reverse_log_slot_btn:
                setting.reverseLogSlotSwitch.toggle();
                PrefUtil.setKey("dualsim_reverse_logslot", setting.reverseLogSlotSwitch.isChecked());
                break;
            default:
                break;
        }
    }
}
