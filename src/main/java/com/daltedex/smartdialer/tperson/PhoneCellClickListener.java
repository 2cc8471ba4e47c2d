/*
 * Handles a tap on a PhoneCell by launching an action intent for the number text currently shown
 * in mainText2. It then tells the cell's optional smsClickListener, after the launch attempt.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

class PhoneCellClickListener implements View.OnClickListener
{
    final PhoneCell cell;
    
    PhoneCellClickListener(PhoneCell cell)
    {
        this.cell = cell;
    }
    
    @Override
    public void onClick(View v)
    {
        // Start an SMS to the shown number.
        String number = cell.mainText2.getText().toString();
        IntentFactory.startActivitySafely(IntentFactory.createActionIntent(6, number), 0);                
        if (cell.smsClickListener != null)
            cell.smsClickListener.onSmsClick();
    }
    
}
