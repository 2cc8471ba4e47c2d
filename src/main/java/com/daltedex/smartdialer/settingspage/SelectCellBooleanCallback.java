/*
 * Lets a SettingsSelectCell act as a boolean toggle by mapping checked state onto its selectView's
 * selected flag, so reads and writes go through the same view state.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class SelectCellBooleanCallback implements SettingsBooleanCell.ToggleElement {
    final SettingsSelectCell cell;

    SelectCellBooleanCallback(SettingsSelectCell cell) {
        this.cell = cell;
    }

    @Override
    public void setChecked(boolean checked) {
        this.cell.selectView.setSelected(checked);
    }

    @Override
    public View getView() {
        return this.cell.selectView;
    }

    @Override
    public boolean isChecked() {
        return this.cell.selectView.isSelected();
    }
}
