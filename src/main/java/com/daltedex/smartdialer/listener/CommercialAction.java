/*
 * Alarm action that purges expired ad resources through LocalAdResourceStore, first the local ones
 * and then the prefetched ones.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.commercial.LocalAdResourceStore;

class CommercialAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        LocalAdResourceStore.cleanupExpiredLocalResources();
        LocalAdResourceStore.cleanupExpiredPrefetchResources();
    }
}
