/*
 * Handles a click on one auto-record option: it logs the choice, stores the index under
 * "toast_auto_recorder", closes the setting's dialog and refreshes the summary.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class AutoRecordOptionListener implements View.OnClickListener {

    final int option;
    final CallNoteSetting setting;
    
    AutoRecordOptionListener(CallNoteSetting setting, int option) {
        this.setting = setting;
        this.option = option;
    }
    
    @Override
    public void onClick(View view) {
        StatsLogger.record("path_toastshow", "auto_record", option);
        PrefUtil.setKey("toast_auto_recorder", option);
        setting.helper.dismiss();
        setting.refreshAutoRecordSummary();
        
        
        // The flag defaults to true and is cleared after the toast, so the warning shows once at
        // most, and never for option 2.
        if (option != 2 && PrefUtil.getKeyBoolean("auto_record_warning", true)) {
            ToastUtil.show(setting, R.string.record_setting_auto_warn, Toast.LENGTH_SHORT);
            PrefUtil.setKey("auto_record_warning", false);
        }
    }
    
}
