/*
 * Reads the block state, cached caller-id result and slots for the tab's number, then posts them
 * to the main handler, where YellowPageUpdater decides whether to apply them to the tab.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.SlotsItem;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class YellowPageLoader implements Runnable {

	final PersonDetailTab owner;
	final Context context;

    YellowPageLoader(PersonDetailTab owner, Context context) {
		this.owner = owner;
		this.context = context;
    }

    @Override
    public void run() {
        int blockState = AppContext2.getInstance().getBlockListModel().getBlockState(context, owner.number);
        YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(owner.number);
        SlotsItem[] items = CallerIdLookup.getSlots(owner.number);

        // The tab's fields and views are changed only in the posted runnable, on the main
        // handler's thread.
        AppContext2.getInstance().getMainHandler().post(new YellowPageUpdater(this, blockState, result, items));
    }

}
