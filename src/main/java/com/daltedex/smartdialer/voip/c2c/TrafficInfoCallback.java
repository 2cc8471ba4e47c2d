/*
 * Account-info callback that writes the traffic value into the center's account view with two
 * fixed decimals. When no info arrives, the view is left unchanged.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.AccountInfoItem;

import java.text.DecimalFormat;

class TrafficInfoCallback implements C2CSender.AccountInfoCallback
{
    final TrafficCenter center;

    TrafficInfoCallback (TrafficCenter center)
    {
        this.center = center;
    }

    @Override
    public void onAccountInfo (AccountInfoItem obj)
    {
        if (obj != null)
        {
            DecimalFormat format = new DecimalFormat();
            // The pattern 0.00 always shows two decimals, so 3.5 becomes 3.50.
            format.applyPattern("0.00");
            center.accountView.setText(format.format(obj.trafficF));
        }
    }
}
