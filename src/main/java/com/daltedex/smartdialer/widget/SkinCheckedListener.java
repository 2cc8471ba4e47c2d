package com.daltedex.smartdialer.widget;

import android.widget.CompoundButton;

/**
 * Turning the install toggle on selects the item's skin through the item's listener.
 */
class SkinCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SkinListItem item;

    SkinCheckedListener(SkinListItem item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a user's tap selects: updateState also sets the toggle, without a press.
        if (isChecked && buttonView.isPressed() && item.skin != null && item.skinUpdateListener != null) {
            item.skinUpdateListener.onSkinSelected(item.skin.getIdentifier());
        }
    }
}
