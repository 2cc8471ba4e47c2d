/*
 * Handles a tap on a speed dial slot for SetSpeedDial. The tapped slot goes into dial.pendingSlot,
 * so the later listeners and commitSlot act on it. With no phone number chosen, it shows a dialog
 * of actions wired to dial.addListener. Otherwise it assigns the contact's number to the slot,
 * asking first if the slot already holds one.
 */
package com.daltedex.smartdialer.assist;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class SpeedDialClickListener implements View.OnClickListener
{
    final SetSpeedDial dial;

    SpeedDialClickListener(SetSpeedDial dial)
    {
        this.dial = dial;
    }

    @Override
    public void onClick(View v)
    {
        final Context context = v.getContext();
        // Each slot view must carry an Integer tag; another type or null throws here.
        final int slot = (Integer) v.getTag();

        dial.pendingSlot = slot;

        if (TextUtils.isEmpty(dial.phoneNumber)) {

            ViewGroup choices = (ViewGroup) SkinManager.getInstance().inflate3(context, R.layout.speed_dial_action);
            // Walks every second child from the last, e.g. with five children it visits 4, 2 and
            // 0; only TextViews among them get the listener.
            for (int i = choices.getChildCount() - 1; i >= 0; i -= 2) {
                View action = choices.getChildAt(i);
                if (action instanceof TextView) {
                    ((TextView) action).setOnClickListener(dial.addListener);
                }
            }

            // The dialog is built once and reused, so only the first inflated choices become its
            // content.
            if (dial.loadingDialog == null) {
                dial.loadingDialog = new ConfirmDialog(context, 0);
                dial.loadingDialog.setTitle(R.string.edit_speed_dial);
                dial.loadingDialog.setContentView(choices);
            }

            dial.loadingDialog.show();

        } else {

            final int position = dial.findSlotIndex(dial.phoneNumber, dial.uid);
            final String name = ContactSnapshot.getInstance().getContactById(dial.uid).mName;
            // A contact with an empty name gets no dialog and no change.
            if (!TextUtils.isEmpty(name)) {

                final String entry = SetSpeedDial.getSlotNumber(context, dial.pendingSlot);
                // An occupied slot needs confirmation, with a message naming the slot, contact and
                // number.
                if (!TextUtils.isEmpty(entry)) {

                    final String message = context.getResources().getString(R.string.replace_speed_dial, dial.pendingSlot, name, dial.phoneNumber);
                    new AlertDialog.Builder(context).setMessage(message)
                            .setPositiveButton(android.R.string.ok, new SpeedDialReplaceListener(this, context, position))
                            .setNegativeButton(android.R.string.cancel, new SpeedDialCancelListener(this))
                            .show();

                } else {

                    dial.commitSlot(context, position);
                }
            }
        }
    }
}
