package com.daltedex.smartdialer.model.adapter;

import android.view.View;

import com.daltedex.smartdialer.widget.DialerItemTextViewNew;

import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * A tap on the icon of the newest call from an unknown, unmarked number opens the caller id
 * window, where the user can mark the number.
 */
class CallLogIconClickListener implements DialerItemTextViewNew.OnIconClickListener {
    final DialerCallLogAdapter panel;
    final DialerCallLogAdapter.CallLogItemHolder holder;
    final int callType;
    final long duration;
    final String simpleNumber;
    final String number;
    final YellowPageCallerIdResult callerIdResult;

    CallLogIconClickListener(DialerCallLogAdapter panel, DialerCallLogAdapter.CallLogItemHolder holder, int callType,
            long duration, String simpleNumber, String number, YellowPageCallerIdResult callerIdResult) {
        this.panel = panel;
        this.holder = holder;
        this.callType = callType;
        this.duration = duration;
        this.simpleNumber = simpleNumber;
        this.number = number;
        this.callerIdResult = callerIdResult;
    }

    @Override
    public void onClick(View view) {
        CallerIdWindowHelper.showCallerIdWindow(panel.activity, "calllog", number, callerIdResult, null);
    }
}
