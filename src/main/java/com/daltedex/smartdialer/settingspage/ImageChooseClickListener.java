/*
 * Opens the avatar chooser when a SettingsImageChooseCell is tapped, with an ImageChooseCallback
 * that writes the choice back to that same cell.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

class ImageChooseClickListener implements View.OnClickListener {
    final SettingsImageChooseCell cell;

    ImageChooseClickListener(SettingsImageChooseCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View v) {
        SettingsImageChooseCell.showAvatarChooser(this.cell.getContext(), new ImageChooseCallback(this));
    }
}
