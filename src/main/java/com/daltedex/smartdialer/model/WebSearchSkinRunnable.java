/*
 * Refreshes local web search pages using the application context, then sets
 * websearch_skin_changed. StartupVerifier runs it on a new thread after an upgrade.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

final class WebSearchSkinRunnable implements Runnable
{
    @Override
    public void run()
    {
        WebSearchLocalAssistant.refreshLocalPages(AppContext2.getContext());
        PrefUtil.setKey("websearch_skin_changed", true);
    }
}
