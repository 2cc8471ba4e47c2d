/*
 * Runs on a background thread to find the area code from the current cell. GSM cells are looked up
 * by LAC and cell id, and CDMA cells by base station id. The ids, or -1 where the cell type
 * matched neither, are written into both stats maps. A usable area code is reported straight to
 * CityLocationHelper; otherwise a LocationLookupTask is posted to the main handler to try web
 * location, sharing these maps and the geocoder.
 */
package com.daltedex.smartdialer.yellowpage;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.LocationInfo;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AreaCodeConverter;

import java.util.Map;

/* package */ final class LocationCheckTask implements Runnable {

    LocationCheckTask(Map localeInfo, Map failedInfo)
    {
        super();
        this.localeInfo = localeInfo;
        this.failedInfo = failedInfo;
    }

    public void run()
    {
        final DualSimManager telephony = DualSimManager.getInstance();

        final CellLocation cellLocation = telephony.getCellLocation();
        LocationInfo locInfo = null;

        // Each id stays -1 when the cell type is not matched, so the stats show which ids were not
        // available.
        int cid = -1;
        int lac = -1;
        int base_id = -1;

        if (cellLocation instanceof GsmCellLocation)
        {
            GsmCellLocation loc = (GsmCellLocation) cellLocation;
            cid = loc.getCid();
            lac = loc.getLac();
            locInfo = NetEngine.getInst().getLocationInfo(lac, cid, 0, true);
        }

        if (cellLocation instanceof CdmaCellLocation)
        {
            CdmaCellLocation loc = (CdmaCellLocation) cellLocation;
            base_id = loc.getBaseStationId();
            locInfo = NetEngine.getInst().getLocationInfo(0, 0, base_id, false);
        }

        localeInfo.put("cid", cid);
        localeInfo.put("lac", lac);
        localeInfo.put("base_id", base_id);
        failedInfo.put("cid", cid);
        failedInfo.put("lac", lac);
        failedInfo.put("base_id", base_id);

        String areaCode = "";
        if (locInfo != null) {
            // A leading zero is stripped: 010 becomes 10, while a bare 0 leaves the code empty and
            // falls through to the web lookup.
            if (locInfo.areaCode.startsWith("0"))
            {
                if (locInfo.areaCode.length() > 1)
                    areaCode = locInfo.areaCode.substring(1);
            } else
            {
                areaCode = locInfo.areaCode;
            }
        }

        AreaCodeConverter geocoder = new AreaCodeConverter();
        if (locInfo != null && areaCode.length() != 0) {
            failedInfo.put("areacode", areaCode);
            StatsLogger.log("path_areacodefailed", failedInfo);

            localeInfo.put("areacode", areaCode);
            localeInfo.put("source", "ws2");
            StatsLogger.log("path_localeinfo", localeInfo);

            // The city name passed here is null because only the area code is known at this point;
            // the name, if the converter finds one, is stored next with a suffix appended.
            CityLocationHelper.onCityResolved(areaCode, telephony, null);
            String cityName= geocoder.toCityName(areaCode);
            if (!TextUtils.isEmpty(cityName))
            CityLocationHelper.setCurrentCity(cityName + "\u5e02");
        } else {
            AppContext2.getInstance().getMainHandler().post(new LocationLookupTask(this, geocoder, telephony));
        }
    }
    
    final Map localeInfo;
    final Map failedInfo;
}
