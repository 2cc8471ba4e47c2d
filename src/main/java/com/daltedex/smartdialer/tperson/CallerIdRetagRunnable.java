/*
 * Delayed step of the retag flow. It opens the caller-ID toast window for the screen's formatted
 * and normalized number with the stored result, tagged as a retag from the person screen.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;

class CallerIdRetagRunnable
    implements Runnable
{

    final CallerIdRetagClickListener owner;

    CallerIdRetagRunnable(CallerIdRetagClickListener calleridretagclicklistener)
    {
        owner = calleridretagclicklistener;
    }

    @Override
    public void run()
    {
        CallerIdWindowHelper.showToastWindow(owner.owner.getActivityContext(), owner.owner.formattedNumber, owner.owner.normalizedNumber, owner.result, "retag", "person", null);
    }
}
