/*
 * Adapts a checkbox cell's text view to the ToggleElement interface. The view's selected state
 * serves as the checked state, and setting it also swaps the shown string and its skin color, so
 * the look follows the value.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

class CheckboxCellListener
        implements SettingsBooleanCell.ToggleElement
{
    final SettingsCheckboxCell cell;
    
    CheckboxCellListener(SettingsCheckboxCell cell)
    {
        this.cell = cell;
    }
    
    @Override
    public View getView()
    {
        return cell.checkBox;
    }
    
    @Override
    public boolean isChecked()
    {
        // Selection, set in setChecked, stands for the checked state, and each read is logged.
        boolean flag = cell.checkBox.isSelected();
        DebugLog.logInfo("BlockingSettings", (new StringBuilder()).append("checkbox:").append(flag).toString());
        return flag;
    }
    
    @Override
    public void setChecked(boolean flag)
    {
        cell.checkBox.setSelected(flag);
        String s;
        int i;
        TextView textView;
        // True shows "d" in the highlight color and false shows "e" in the edit-hint color. Both
        // colors go through SkinManager, so they follow the current skin.
        if (flag)
        {
            s = "d";
        } else
        {
            s = "e";
        }
        cell.checkBox.setText(s);
        textView = cell.checkBox;
        if (flag)
        {
            i = R.color.dialog_highlight_color;
        } else
        {
            i = R.color.dialog_edit_hint_text_color;
        }
        textView.setTextColor(SkinManager.getInstance().getColor(i));
    }
}
