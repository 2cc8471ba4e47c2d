/*
 * Icon click handler for DialerItemTextView that only writes an error-level log line; it uses
 * neither the stored view nor the clicked one.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class DialerItemIconClickListener implements DialerItemTextView.OnIconClickListener
{

    final DialerItemTextView view;

    DialerItemIconClickListener(DialerItemTextView view)
    {
        this.view = view;
    }

    public void onIconClick(View view)
    {
        DebugLog.logError("DialerItemTextView", "on icon click");
    }
}
