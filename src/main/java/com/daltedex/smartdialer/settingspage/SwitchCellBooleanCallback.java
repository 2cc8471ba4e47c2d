/*
 * Lets a SettingsSwitchCell serve as a boolean toggle by reading and writing its switchView's
 * checked state and exposing that same view.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class SwitchCellBooleanCallback implements SettingsBooleanCell.ToggleElement {
    final SettingsSwitchCell cell;

    SwitchCellBooleanCallback(SettingsSwitchCell cell) {
        this.cell = cell;
    }

    @Override
    public void setChecked(boolean checked) {
        this.cell.switchView.setChecked(checked);
    }

    @Override
    public View getView() {
        return this.cell.switchView;
    }

    @Override
    public boolean isChecked() {
        return this.cell.switchView.isChecked();
    }
}
