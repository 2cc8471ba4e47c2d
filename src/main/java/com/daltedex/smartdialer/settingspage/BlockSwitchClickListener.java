/*
 * Toggles a block-settings switch cell on each click and stores the new value under the cell's own
 * preference key, so the shown state and the stored preference change together.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class BlockSwitchClickListener
        implements View.OnClickListener
{                               
    final SettingsBlockConfig config;
    final SettingsSwitchCell cell;
    
    BlockSwitchClickListener(SettingsBlockConfig config, SettingsSwitchCell cell)
    {
        this.config = config;
        this.cell = cell;
    }
    
    public void onClick(View view)
    {
        // The current cell value decides the new one, so true becomes false and false becomes
        // true, written to the cell first and then to PrefUtil.
        if (cell.getBoolValue()) {
            DebugLog.logInfo("ycsss", "SettingsBlockConfig.java switch true");
            cell.setBoolValue(false);
            PrefUtil.setKey(cell.getPreferenceKey(), false);
        } else {
            DebugLog.logInfo("ycsss", "SettingsBlockConfig.java switch false");
            cell.setBoolValue(true);
            PrefUtil.setKey(cell.getPreferenceKey(), true);
        }
    }
}
