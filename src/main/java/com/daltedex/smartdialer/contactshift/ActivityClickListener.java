/*
 * Click handler that, on any tap, calls cancelActivity(801) on the SendContactsActivity passed at
 * construction and ignores the tapped view.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class ActivityClickListener implements View.OnClickListener
{
    final SendContactsActivity activity;

    ActivityClickListener(SendContactsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.cancelActivity(801);
    }
}
