package com.daltedex.smartdialer.assist;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.common.R;

/**
 * Back leaves the speed dial screen. A tap on a slot, or on the choice of an assigned slot's
 * dialog, assigns it: the number handed to the screen goes there (leaving any slot that had it),
 * or without one a number is picked. Slot 1, the voicemail, is not assigned.
 */
class AddSlotListener implements View.OnClickListener {

    private static final int SLOT_COUNT = 10;

    final SetSpeedDial activity;

    AddSlotListener(SetSpeedDial activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.funcbar_back) {
            activity.finish();
            return;
        }
        // A slot carries its number as its tag; the choice in an assigned slot's dialog has none
        // and acts on the slot tapped for it.
        if (v.getTag() instanceof Integer) {
            if ((Integer) v.getTag() == 1) {
                return;
            }
            activity.pendingSlot = (Integer) v.getTag();
        }
        if (TextUtils.isEmpty(activity.phoneNumber)) {
            activity.pickContact(activity);
            return;
        }
        int previousSlot = 0;
        for (int slot = 2; slot < SLOT_COUNT; slot++) {
            if (slot != activity.pendingSlot && activity.phoneNumber.equals(SetSpeedDial.getSlotNumber(activity, slot))) {
                previousSlot = slot;
                break;
            }
        }
        activity.commitSlot(activity, previousSlot);
    }
}
