/*
 * OK button of the replace dialog: commits the contact to the pending slot at the position
 * computed when the slot was tapped, using that tap's context.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.content.DialogInterface;

class SpeedDialReplaceListener implements DialogInterface.OnClickListener
{
    final SpeedDialClickListener parent;
    final Context context;
    final int position;

    SpeedDialReplaceListener(SpeedDialClickListener parent, Context context, int position)
    {
        this.parent = parent;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        parent.dial.commitSlot(context, position);
    }
}
