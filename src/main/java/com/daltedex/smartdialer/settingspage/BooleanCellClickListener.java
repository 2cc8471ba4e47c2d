package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

/**
 * Click handling for a boolean cell. A cell without a preference key ignores clicks.
 */
class BooleanCellClickListener
    implements android.view.View.OnClickListener
{

    final SettingsBooleanCell cell;

    BooleanCellClickListener(SettingsBooleanCell cell)
    {
        this.cell = cell;
    }

    public void onClick(View view)
    {
        if (cell.getPreferenceKey() == null)
        {
            return;
        } else
        {
            // When interception is off, the order is toggle, store, report, then notify.
            if (!cell.getShouldInterceptStateChange())
            {
                SettingsBooleanCell booleanCell = cell;
                boolean flag;
                if (!cell.getBoolValue())
                    flag = true;
                else
                    flag = false;
                booleanCell.setBoolValue(flag);
                // This goes through PrefRuntimeUtil, unlike the PrefUtil calls in the other
                // listeners.
                PrefRuntimeUtil.setKey(cell.getPreferenceKey(), cell.getBoolValue());
                cell.reportSetting(Boolean.valueOf(cell.getBoolValue()));
                cell.notifyPreferenceChanged();
                return;
            } else
            {
                // Intercepted: the value is not toggled or stored. The cell itself goes to the
                // page's listener as the new value, which decides what the tap does.
                cell.saveValue((Object)cell);
                return;
            }
        }
    }
}
