/*
 * Runs after the report dialog has closed: it logs a re_mark event and reopens the toast window
 * for the same number with source report, using the values kept in ReportClickListener.
 */
package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.analytics2.StatsLogger;

class ReportDelayedTask implements Runnable {

    @Override
    public void run()
    {
        StatsLogger.log("path_mark", "re_mark", owner.mark);
        CallerIdWindowHelper.showToastWindow(owner.context, owner.number, owner.label, owner.result, "report", owner.mark, null);
    }

    ReportDelayedTask(ReportClickListener clickListener)
    {
        super();
        this.owner = clickListener;
    }
    
    private final ReportClickListener owner;
}
