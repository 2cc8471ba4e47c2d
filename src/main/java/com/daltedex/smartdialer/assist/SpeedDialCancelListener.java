/*
 * Cancel button of the replace-speed-dial dialog: does nothing, so the dialog closes and the slot
 * keeps its number.
 */
package com.daltedex.smartdialer.assist;

import android.content.DialogInterface;

class SpeedDialCancelListener implements DialogInterface.OnClickListener
{
    final SpeedDialClickListener parent;

    SpeedDialCancelListener(SpeedDialClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {}
}
