/*
 * Keeps the phone's network area code and the stored current city in step with a location check.
 * startLocationCheck either clears the area code, when the check is turned off in preferences, or
 * starts LocationCheckTask on a new thread. That task and its callbacks report back in two ways.
 * onCityResolved pushes the area code into DualSimManager and stamps the time of success.
 * setCurrentCity stores the city name and, when the name matches the bundled city lists, also
 * stores its English name.
 */
package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CityLocationHelper {

    public static void startLocationCheck() {
        // location check is disabled
        if (!isLocationCheckEnabled()) {
            // With checking off, the area code is set to empty; the engine is refreshed only if
            // the previous code was null or differed.
            updateCity(DualSimManager.getInstance(), "");
        } else {
            final Map localeInfo = new Hashtable();
            final Map failedInfo = new HashMap();
            final Runnable task = new LocationCheckTask(localeInfo, failedInfo);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

    /* package */ static void setCurrentCity(String cityChn) {
        // pos indexes the Chinese and English city arrays together, so both resources must list
        // the same cities in the same order; -1 means no match was found.
        int pos = -1;
        
        DebugLog.logInfo("VisualKeyboard", "set city:"+cityChn);
        
        if (cityChn != null) {
            // try localize according to chinese city name
            String[] chinaCityChn = AppContext2.getContext().getResources()
                    .getStringArray(R.array.china_cities_cn);
            
            String[] chinaCityEng = AppContext2.getContext().getResources()
                    .getStringArray(R.array.china_cities_en);

            String suffixForChinaCity = AppContext2.getContext().getString(R.string.china_cities_cn_post);
            String cityName = cityChn;
            
            for (int i = 0; i < chinaCityChn.length; i++) {
                if (cityName.equals(chinaCityChn[i])
                        || cityName.equals(chinaCityChn[i]+suffixForChinaCity)) {
                    pos = i;
                    break;
                }
            }
            
            if (pos == -1) {
                // try localize according to english city name
                for (int i = 0; i < chinaCityEng.length; i++) {
                    if (cityName.equalsIgnoreCase(chinaCityEng[i])) {
                        pos = i;
                        break;
                    }
                }
            }
            
            // A name that matches no city still becomes current_city below, but
            // current_city_location keeps whatever value it had before.
            if (pos != -1) {
                PrefUtil.setKey("current_city_location", chinaCityEng[pos]);
            }
            PrefUtil.setKey("current_city", cityName);
        }
    }

    // cityCode is the area code
    /* package */ static void onCityResolved(String cityCode, DualSimManager telephony, String cityName) {
        updateCity(telephony, cityCode);
        PrefUtil.setKey("last_success_location_check", System.currentTimeMillis());
    }

    private static void updateCity(DualSimManager telephony, String cityCode) {
        final String oldCityCode = telephony.getNetworkAreaCode();
        telephony.setNetworkAreaCode(cityCode);
        final String newCityCode = telephony.getNetworkAreaCode();
        // The code is read back after it is set, and a null old code counts as a change, so the
        // engine is refreshed in that case too.
        if (oldCityCode == null || !oldCityCode.equals(newCityCode)) {
            // notify only when the city actually changed
            telephony.updateEngine(false, true);
        }
    }

    private static boolean isLocationCheckEnabled() {
        // A missing key defaults to YES; any other stored value, even a lowercase yes, turns the
        // check off because the comparison is exact.
        return PrefUtil.getKeyString(PrefUtil.ControlPrefix + "check_location_for_area_code", "YES").equals("YES");
    }
}
