/*
 * Deal-strategy callback created by OutgoingActivityHandler for message 10. When the strategy lets
 * the call proceed, it resets the activity's middle area and runs its callback action.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.voip.VoipDealStrategyHelper;

class HandlerInviteCallback implements VoipDealStrategyHelper.DealCallback
{
    final OutgoingActivityHandler handler;

    HandlerInviteCallback(OutgoingActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProceed()
    {
        handler.activity.resetMiddlePart();
        handler.activity.onCallbackAction();
    }
}
