/*
 * Runnable queued by GoAbroadAssist.queryAndSetLocation that feeds the last known location from
 * WebSearchLocateManager back into the assistant. If the city name holds any CJK character, it
 * forces the GPS country to CN. It then hands the coordinates to updateLocation, which geocodes
 * the stored and the new points in the background and changes state only when their countries
 * differ. A null first lookup does nothing.
 */
package com.daltedex.smartdialer.abroad;

import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

import java.util.regex.Pattern;

class CountryCheckTask implements Runnable {

    final GoAbroadAssist assistant;

    CountryCheckTask(GoAbroadAssist assistant) {
        this.assistant = assistant;
    }

    @Override
    public void run() {

        WebSearchLocateManager.LocationInfo2 info = WebSearchLocateManager.getInstance().getLocationInfo();

        if (info != null) {
            String city = info.city;

            // a city name written in Chinese characters means the phone is in China
            if (city != null && Pattern.compile("[\\u4E00-\\u9FBF]+").matcher(city.trim()).find()) assistant
                    .setGpsCountry("CN"); // FIXME
                                          // magic chars

            WebSearchLocateManager.LocationInfo2 info2 = WebSearchLocateManager.getInstance().getLocationInfo();
            // getLocationInfo is asked a second time. If that returns null, updateLocation gets
            // null coordinates, and geocodeCountries then returns false without touching any
            // state.
            Double currentLongitude = info2 == null ? null : info2.longitude;
            Double currentLatitude = info2 == null ? null : info2.latitude;

            assistant.updateLocation(currentLongitude, currentLatitude);
        }
    }

}
