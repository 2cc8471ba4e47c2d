/*
 * Applies a YellowPageLoader snapshot on the main thread: when the loaded block state differs from
 * the tab's, or hasAnyResult returns true for the new and current results, it stores the block
 * state, result and slots on the tab and re-renders.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.yellowpage.SlotsItem;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class YellowPageUpdater implements Runnable {

	final YellowPageLoader loader;
	final int version;
	final YellowPageCallerIdResult result;
	final SlotsItem[] items;

    YellowPageUpdater(YellowPageLoader loader, int version, YellowPageCallerIdResult result, SlotsItem[] items) {
		this.loader = loader;
		this.version = version;
		this.result = result;
		this.items = items;
    }

    @Override
    public void run() {
        // version holds the block state read by the loader.
        if (loader.owner.blockState != version ||
                loader.owner.hasAnyResult(result, loader.owner.yellowPageResult)) {

            loader.owner.yellowPageResult = result;
            loader.owner.blockState = version;
            loader.owner.slotItems = items;
            loader.owner.renderDetails(loader.owner.getActivity());

        }
    }

}
