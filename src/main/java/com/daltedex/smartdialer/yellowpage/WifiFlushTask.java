/*
 * Downloads each queued package, taken from the map's values, only while the device is on Wi-Fi,
 * then empties the queue. Off Wi-Fi it does nothing and keeps the queue for a later run.
 */
package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.NetworkUtil;

import java.util.Iterator;
import java.util.Map;

class WifiFlushTask implements Runnable
{
	public void run()
	{
		if (NetworkUtil.isWifi())
		{
			YellowPageManager manager = AppContext2.getInstance().getYellowPage().getYellowPageManager();

			Iterator i = this.pending.keySet().iterator();

			while (i.hasNext())
			{
				manager.downloadPackage((String) this.pending.get(i.next()), false);
			}

			// The queue is cleared only after every download call has returned, so its entries are
			// not downloaded again on the next run.
			pending.clear();
		}
	}

	WifiFlushTask(YellowPageUpdater parent, Map pending)
	{
        this.parent = parent;
		this.pending = pending;
	}
    
    private final Map pending;
    
    private final YellowPageUpdater parent;
}
