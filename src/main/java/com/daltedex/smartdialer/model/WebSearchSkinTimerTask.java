/*
 * Does the same refresh and sets the same websearch_skin_changed flag as WebSearchSkinRunnable,
 * but as a TimerTask that StartupVerifier schedules with zero delay on install.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.util.TimerTask;

final class WebSearchSkinTimerTask extends TimerTask
{
    @Override
    public void run()
    {
        WebSearchLocalAssistant.refreshLocalPages(AppContext2.getContext());
        PrefUtil.setKey("websearch_skin_changed", true);
    }
};
