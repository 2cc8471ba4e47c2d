/*
 * Posted work that moves the NumberPicker list selection to its first row. An
 * ArrayIndexOutOfBoundsException from that call is logged and does not propagate.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class SelectFirstItemRunnable implements Runnable
{

    NumberPicker picker;


    SelectFirstItemRunnable(NumberPicker picker)
    {
        this.picker = picker;
    }


    @Override
    public void run()
    {
        try
        {
            picker.getListView().setSelection(0);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            DebugLog.logException(e);
        }
    }
}
