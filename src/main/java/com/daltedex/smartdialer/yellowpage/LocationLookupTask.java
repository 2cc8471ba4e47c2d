/*
 * Main-thread step that starts a web location request and handles the answer in
 * CityLookupCallback. It carries the checking task, whose stats maps the callback fills, along
 * with the geocoder and telephony manager the callback needs.
 */
package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AreaCodeConverter;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

class LocationLookupTask implements Runnable {

    public void run()
    {
        final WebSearchLocateManager locator = WebSearchLocateManager.getInstance();
        locator.locateWithCallback(new CityLookupCallback(this));
    }

    LocationLookupTask(LocationCheckTask locationcheckertask, AreaCodeConverter geocoder, DualSimManager telephony)
    {
        super();
        this.owner = locationcheckertask;
        this.geocoder = geocoder;
        this.telephony = telephony;
    }

    final AreaCodeConverter geocoder;
    final DualSimManager telephony;
    
    final LocationCheckTask owner;
}
