/*
 * Receives the web location result when the cell lookup produced no area code. It converts the
 * city name to an area code with the geocoder the task chain shares, records both values in the
 * stats maps owned by LocationCheckTask, and hands the code to CityLocationHelper.
 */
package com.daltedex.smartdialer.yellowpage;

import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

class CityLookupCallback implements WebSearchLocateManager.LocateCallback {

    @Override
    public void onLocated(String cityName, Double latitude, Double longitude)
    {
        CityLocationHelper.setCurrentCity(cityName);

        // The code stays empty when no city came back, so onCityResolved below then clears the
        // area code.
        String areaCode = "";
        if (!TextUtils.isEmpty(cityName))
        {
            DebugLog.logInfo("LocationChecker", "get city name:" + cityName);

            areaCode = owner.geocoder.toAreaCode(cityName);
        } else {
            DebugLog.logInfo("LocationChecker", "failed get city");
        }
        
        // The locale stats are logged only when something was found, and coordinates are added
        // only when both are present.
        if(!TextUtils.isEmpty(cityName) || !TextUtils.isEmpty(areaCode)){
            owner.owner.failedInfo.put("areacode", areaCode);
            
            owner.owner.localeInfo.put("areacode", areaCode);
            owner.owner.localeInfo.put("city", cityName);
            owner.owner.failedInfo.put("city", cityName);

            if (latitude != null && longitude != null) {
                owner.owner.localeInfo.put("latitude", latitude);
                owner.owner.localeInfo.put("longitude", longitude);
            }
            owner.owner.localeInfo.put("source", "locate");
            StatsLogger.log("path_localeinfo", owner.owner.localeInfo);
        }
        CityLocationHelper.onCityResolved(areaCode, owner.telephony, cityName);
        // The failure map is logged on every callback, whether or not a city was found.
        StatsLogger.log("path_areacodefailed", owner.owner.failedInfo);
    }

    CityLookupCallback(LocationLookupTask locationlookuptask)
    {
        super();
        this.owner = locationlookuptask;
    }

    private final LocationLookupTask owner;
}
