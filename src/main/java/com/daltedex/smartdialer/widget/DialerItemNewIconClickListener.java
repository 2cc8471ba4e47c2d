/*
 * Icon click handler for DialerItemTextViewNew that only logs an error-level message under the
 * DialerItemTextView tag; it uses neither the stored view nor the clicked view.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class DialerItemNewIconClickListener implements DialerItemTextViewNew.OnIconClickListener
{

    final DialerItemTextViewNew view;

    DialerItemNewIconClickListener(DialerItemTextViewNew dialeritemtextviewnew)
    {
        view = dialeritemtextviewnew;
    }

    public void onClick(View view1)
    {
        DebugLog.logError("DialerItemTextView", "on icon click");
    }
}
