/*
 * Decides whether the phone seems to have left China by tracking several signals: the network
 * country ISO of each SIM slot, the formatted default time zone, and a geocoded GPS country. Each
 * signal keeps a current value and a previous value, and most also keep a change timestamp. One
 * eagerly built instance reads all of this from PrefUtil. setMcc1, setMcc2 and setTimeZone react
 * to a new value by shifting current into last, stamping the time, recomputing inChina and writing
 * everything back. The task Runnables drive it through setTimeZone, queryAndSetMcc and
 * queryAndSetLocation. The last of these posts CountryCheckTask, whose coordinates reach a
 * GeocodeTask. isAbroad and showAbroadGuide read the result, looking at the signal that changed
 * most recently.
 */
package com.daltedex.smartdialer.abroad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GoAbroadAssist {
    /**
     * Delay before CountryCheckTask runs after queryAndSetLocation: 10,000 ms.
     */
    private static long CHECK_DELAY_MS = 10000;
    /**
     * initChinaTimeZones pairs every name with every id, giving 2 × 7 = 14 keys of the form
     * name_id. These keys are compared with formatTimeZone output.
     */
    public static final String[] CHINA_ZONE_NAMES = { "GMT+08:00", "CST (China)" };
    public static final String[] CHINA_ZONE_IDS = { "Asia/Chongqing", "Asia/Chungking", "Asia/Harbin", "Asia/Kashgar", "Asia/Shanghai", "Asia/Urumqi", "PRC" };
    public static long SIX_HOURS_MS = 6 * 60 * 60 * 1000;
    /**
     * Starts true. Each of setMcc1, setMcc2, setTimeZone and setGpsCountry overwrites it from the
     * value just moved into its last field, so whichever ran last decides it.
     */
    private boolean inChina = true;
    private String lastMcc1;
    private String currentMcc1;
    private String lastMcc2;
    private String currentMcc2;
    private String lastTimeZone;
    private String currentTimeZone;
    private Double lastLongitude;
    private Double lastLatitude;
    private Double currentLongitude;
    private Double currentLatitude;
    private String lastGpsCountry;
    private String currentGpsCountry;
    private long mcc1ChangedTime;
    private long mcc2ChangedTime;
    private long timeZoneChangedTime;
    private long gpsCountryChangedTime;
    /**
     * Holds whichever previous value was displaced most recently: an MCC country ISO, a formatted
     * time zone, or a GPS country code. Its format therefore depends on which setter ran last.
     */
    private String lastCountry;
    private boolean checkedFlag = false;
    private ArrayList<String> chinaTimeZoneKeys;

    private int logCount = 0;

    /**
     * Built when the class loads, so the constructor's preference reads and SIM queries run on
     * whatever thread first touches the class.
     */
    private static final GoAbroadAssist INSTANCE = new GoAbroadAssist();

    public static GoAbroadAssist getInstance() {
        return INSTANCE;
    }

    public GoAbroadAssist() {

        // Must come before the install check below, because isTimeZoneInChina iterates
        // chinaTimeZoneKeys, which is null until this fills it.
        initChinaTimeZones();

        loadPreferences();

        // Runs once per installation. The flag is set at the end, so later constructions skip the
        // block.
        final boolean initialConditionsCheckedFlag = PrefUtil.getKeyBoolean("go_abroad_initial_conditions_checked", false);
        if (!initialConditionsCheckedFlag) {
            final boolean timeZoneNotInChina = !isTimeZoneInChina(formatTimeZone(TimeZone.getDefault()));
            final boolean hasChinaSim = hasChinaSim();
            // Marks the install as non-China if no SIM qualifies as a China SIM under isChinaSim,
            // or if the time zone key is not one of the 14 China pairs.
            if (!hasChinaSim || timeZoneNotInChina) {
                PrefUtil.setKey("not_china_when_installed", true);
            }

            // HTC devices are marked as well, whatever their SIM or zone.
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer) && "HTC".equalsIgnoreCase(manufacturer.trim())) {
                PrefUtil.setKey("not_china_when_installed", true);
            }

            // Persists the values just loaded, including their defaults and the "now" timestamps,
            // so later loads find stored keys.
            savePreferences();
            PrefUtil.setKey("go_abroad_initial_conditions_checked", true);
        }
    }

    public void setMcc1(String mcc) {
        // TextUtils.equals is null-safe, so a change from null to a code, or back, also counts.
        // The "CN" test below is case-sensitive, unlike the equalsIgnoreCase checks elsewhere.
        if (!TextUtils.equals(mcc, currentMcc1)) {
            mcc1ChangedTime = System.currentTimeMillis();
            lastMcc1 = currentMcc1;
            currentMcc1 = mcc;
            lastCountry = lastMcc1;

            inChina = TextUtils.equals("CN", lastMcc1); // FIXME magic chars

            onCountryStateChanged(true);

            savePreferences();
        }
    }

    public void setMcc2(String mcc) {
        // Same steps as setMcc1 for slot 2. It also overwrites lastCountry and inChina, so when
        // both slots change the later call wins.
        if (!TextUtils.equals(mcc, currentMcc2)) {
            mcc2ChangedTime = System.currentTimeMillis();
            lastMcc2 = currentMcc2;
            currentMcc2 = mcc;
            lastCountry = lastMcc2;

            inChina = TextUtils.equals("CN", lastMcc2); // FIXME magic chars

            onCountryStateChanged(true);

            savePreferences();
        }
    }

    /**
     * Returns the largest of the four change timestamps. For example, mcc1 1000, mcc2 500, zone
     * 2000 and GPS 1500 give 2000.
     */
    private long latestChangeTime() {
        long mccTime = Math.max(mcc1ChangedTime, mcc2ChangedTime);
        long locationTime = Math.max(timeZoneChangedTime, gpsCountryChangedTime);
        long latest = Math.max(mccTime, locationTime);
        return latest;
    }

    private boolean isLatestChangeCountry() {
        // Picks the signal whose timestamp equals the latest one and asks whether it still differs
        // from its previous value. Ties are settled in the order time zone, GPS, SIM 1, SIM 2.
        // gpsCountryChangedTime is assigned only by loadPreferences.
        long latest = latestChangeTime();

        if (latest == timeZoneChangedTime) {
            // hasTimeZoneChanged may call setTimeZone, so this check can change and persist state.
            return hasTimeZoneChanged();
        }

        if (latest == gpsCountryChangedTime) {
            return hasGpsCountryChanged();
        }

        if (latest == mcc1ChangedTime) {
            return hasMccChanged(1);
        }

        if (latest == mcc2ChangedTime) {
            return hasMccChanged(2);
        }

        return false;
    }

    public void setTimeZone(TimeZone timeZone) {
        // Stores the formatted name_id string rather than the TimeZone itself; a null zone becomes
        // an empty string. inChina is taken from the zone just moved into lastTimeZone.
        final String timeZoneId = formatTimeZone(timeZone);
        if (!TextUtils.equals(timeZoneId, currentTimeZone)) {
            timeZoneChangedTime = System.currentTimeMillis();
            lastTimeZone = currentTimeZone;
            currentTimeZone = timeZoneId;
            lastCountry = lastTimeZone;

            inChina = isTimeZoneInChina(lastTimeZone);

            onCountryStateChanged(true);

            savePreferences();
        }
    }

    public void updateLocation(Double currentLongitude, Double currentLatitude) {
        GeocodeTask task = new GeocodeTask();
        // The stored point goes first and the new one second, matching the order geocodeCountries
        // reads: old lat, old lon, new lat, new lon. Android requires AsyncTask.execute to be
        // called on the main thread.
        task.execute(this.currentLatitude, this.currentLongitude, currentLatitude, currentLongitude);
    }

    /**
     * Geocodes both points in doInBackground, then applies the result in onPostExecute on the main
     * thread. The fields carry the decoded countries and the new coordinates between those two
     * steps.
     */
    private class GeocodeTask extends AsyncTask<Double, Integer, Boolean> {

        private Double newLatitude;
        private Double newLongitude;

        private String geocodedCountry;
        private String targetCountry;

        @Override
        protected Boolean doInBackground(Double... params) {
            return geocodeCountries(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            applyGeocodeResult(result);
        }

        protected Boolean geocodeCountries(Double... params) {
            boolean result = false;

            // Fewer than four params, or any null coordinate, returns false without geocoding.
            if (params != null && params.length >= 4) {
                Double latitude = params[0];
                Double longitude = params[1];
                newLatitude = params[2];
                newLongitude = params[3];
                if (longitude != null && latitude != null && newLatitude != null && newLongitude != null) {
                    try {
                        // geocode for current location
                        Geocoder geocoder = new Geocoder(AppContext2.getContext(), Locale.US);

                        DebugLog.logInfo("GoAbroadAssist", "before geo decode for current");
                        // getFromLocation can block on network I/O and can throw IOException; that
                        // is caught below and leaves result false.
                        List<Address> lstAddress = geocoder.getFromLocation(latitude, longitude, 1);
                        DebugLog.logInfo("GoAbroadAssist", "after geo decode for current");
                        if (lstAddress != null && lstAddress.size() > 0) {
                            DebugLog.logInfo("GoAbroadAssist", "current country:" + lstAddress.get(0).getCountryCode());

                            String countryCode = lstAddress.get(0).getCountryCode();
                            // A code made only of digits is rejected. TextUtils.isDigitsOnly is
                            // true for an empty string, so a blank code is rejected too.
                            if (countryCode != null && !TextUtils.isDigitsOnly(countryCode.trim())) {
                                geocodedCountry = lstAddress.get(0).getCountryCode();
                            } else {
                                DebugLog.logDebug("GoAbroadAssist", "countryCode only digits");
                                return false;
                            }
                        } else {
                            DebugLog.logInfo("GoAbroadAssist", "cannot get current country!!!");
                            return false;
                        }

                        // geocode for new location
                        DebugLog.logInfo("GoAbroadAssist", "before geo decode for new");
                        lstAddress = geocoder.getFromLocation(newLatitude, newLongitude, 1);
                        DebugLog.logInfo("GoAbroadAssist", "after geo decode for new");
                        if (lstAddress != null && lstAddress.size() > 0) {
                            DebugLog.logInfo("GoAbroadAssist", "new country:" + lstAddress.get(0).getCountryCode());
                            String countryCode = lstAddress.get(0).getCountryCode();
                            // Here a digit-only code also returns false, and targetCountry stays
                            // unset.
                            if (countryCode != null && !TextUtils.isDigitsOnly(countryCode.trim()))

                                targetCountry = lstAddress.get(0).getCountryCode();
                            else {
                                DebugLog.logDebug("GoAbroadAssist", "countryCode only digits");
                                return false;
                            }
                        } else {
                            DebugLog.logInfo("GoAbroadAssist", "cannot get new country!!!");
                            return false;
                        }

                        // successfully get both
                        result = true;

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException ex) {
                        DebugLog.logException(ex);
                    }
                }
            }

            return result;
        }

        protected void applyGeocodeResult(Boolean succeed) {
            // Any failure or missing country code leaves all state as it was.
            if (!succeed || TextUtils.isEmpty(geocodedCountry) || TextUtils.isEmpty(targetCountry)) return;

            // Only a change of country moves the coordinates. If the stored point decodes to CN
            // and the new one to JP, the new coordinates become current and setGpsCountry("JP")
            // runs. Two points in the same country keep the old coordinates.
            if (!geocodedCountry.equals(targetCountry)) {
                lastLongitude = currentLongitude;
                currentLongitude = newLongitude;
                lastLatitude = currentLatitude;
                currentLatitude = newLatitude;

                setGpsCountry(targetCountry);

                // setGpsCountry neither notifies nor persists, so these two calls are what store
                // the new GPS country.
                onCountryStateChanged(true);

                savePreferences();
            }
        }
    }

    private void loadPreferences() {
        // On a fresh install the defaults make each last value equal its current value, and every
        // timestamp is "now", so no signal looks changed yet.
        String timeZoneFormat = formatTimeZone(TimeZone.getDefault());
        lastTimeZone = PrefUtil.getKeyString("go_abroad_last_timezone", timeZoneFormat);
        currentTimeZone = PrefUtil.getKeyString("go_abroad_current_timezone", timeZoneFormat);

        String defaultMcc1;
        String defaultMcc2;

        // Dual-SIM phones get a default per slot, while single-SIM phones leave SIM 2 null.
        if (DualSimManager.getInstance().isDualSimPhone()) {
            defaultMcc1 = DualSimManager.getInstance().getNetworkCountryIso(1);
            defaultMcc2 = DualSimManager.getInstance().getNetworkCountryIso(2);
        } else {
            defaultMcc1 = DualSimManager.getInstance().getNetworkCountryIso();
            defaultMcc2 = null;
        }

        currentMcc1 = PrefUtil.getKeyString("go_abroad_current_mcc1", defaultMcc1);
        lastMcc1 = PrefUtil.getKeyString("go_abroad_last_mcc1", defaultMcc1);
        currentMcc2 = PrefUtil.getKeyString("go_abroad_current_mcc2", defaultMcc2);
        lastMcc2 = PrefUtil.getKeyString("go_abroad_last_mcc2", defaultMcc2);

        long now = System.currentTimeMillis();

        // load longitude and latitude
        currentLongitude = Double.valueOf("" + PrefUtil.getKeyInt("go_abroad_current_longitude", 121));

        // Coordinates are stored as ints, because savePreferences writes intValue(). Any fraction
        // is lost across a save and reload: for example, 12.7 comes back as 12.0.
        currentLatitude = Double.valueOf("" + PrefUtil.getKeyInt("go_abroad_current_latitude", 31));

        logCount = PrefUtil.getKeyInt("go_abroad_log_count", 0);

        final String chinaCountry = "CN"; // FIXME magic
        currentGpsCountry = PrefUtil.getKeyString("go_abroad_current_gps_country_code", chinaCountry);
        lastGpsCountry = PrefUtil.getKeyString("go_abroad_last_gps_country_code", chinaCountry);

        gpsCountryChangedTime = PrefUtil.getKeyLong("go_abroad_gps_country_changed_timestamp", now);
        timeZoneChangedTime = PrefUtil.getKeyLong("go_abroad_timezone_changed_timestamp", now);
        mcc1ChangedTime = PrefUtil.getKeyLong("go_abroad_mcc1_changed_timestamp", now);
        mcc2ChangedTime = PrefUtil.getKeyLong("go_abroad_mcc2_changed_timestamp", now);

        lastCountry = PrefUtil.getKeyString("go_abroad_last_country", chinaCountry);
    }

    private void savePreferences() {
        PrefUtil.setKey("go_abroad_current_mcc1", currentMcc1);
        PrefUtil.setKey("go_abroad_last_mcc1", lastMcc1);

        PrefUtil.setKey("go_abroad_current_mcc2", currentMcc2);
        PrefUtil.setKey("go_abroad_last_mcc2", lastMcc2);

        PrefUtil.setKey("go_abroad_current_timezone", currentTimeZone);
        PrefUtil.setKey("go_abroad_last_timezone", lastTimeZone);

        // A null coordinate is written as 360 and read back later as 360.0, not as null.
        PrefUtil.setKey("go_abroad_current_longitude", currentLongitude == null ? 360 : currentLongitude.intValue());
        PrefUtil.setKey("go_abroad_current_latitude", currentLatitude == null ? 360 : currentLatitude.intValue());

        PrefUtil.setKey("go_abroad_log_count", logCount);
        PrefUtil.setKey("go_abroad_current_gps_country_code", currentGpsCountry);
        PrefUtil.setKey("go_abroad_last_gps_country_code", lastGpsCountry);

        PrefUtil.setKey("go_abroad_gps_country_changed_timestamp", gpsCountryChangedTime);
        PrefUtil.setKey("go_abroad_timezone_changed_timestamp", timeZoneChangedTime);
        PrefUtil.setKey("go_abroad_mcc1_changed_timestamp", mcc1ChangedTime);
        PrefUtil.setKey("go_abroad_mcc2_changed_timestamp", mcc2ChangedTime);

        PrefUtil.setKey("go_abroad_last_country", lastCountry);
    }

    public void onCountryStateChanged(boolean needsCheckInChina) {
    }

    public boolean isAbroad() {
        // Refreshes the MCCs and queues a location check whose result is not awaited. It then
        // returns true only if the most recently changed signal still differs from its previous
        // value and at least one of network, zone or GPS points outside China. For example, a
        // changed zone plus a GPS country of JP is enough.
        DebugLog.logDebug("GoAbroadAssist", "is abroad");
        queryAndSetMcc();
        queryAndSetLocation();

        if (isLatestChangeCountry()) {
            String timeZone = formatTimeZone(TimeZone.getDefault());

            boolean networkOutsideChina = isNetworkAbroadDefault();
            boolean timeZoneOutsideChina = !isTimeZoneInChina(timeZone);
            boolean gpsOutsideChina = !isGpsInChina();

            return networkOutsideChina || timeZoneOutsideChina || gpsOutsideChina;
        }
        return false;
    }

    public boolean isArrivedAbroad() {
        // The result depends only on isLatestChangeCountry and inChina; the condition below has an
        // empty body.
        String timeZone = formatTimeZone(TimeZone.getDefault());

        // result is not used
        if (!isNetworkInChina() && !isTimeZoneInChina(timeZone) && isGpsInChina()) {
        }

        return isLatestChangeCountry() && (!inChina);
    }

    /**
     * Whether network is in roaming state.
     */
    public boolean hasChinaSimRoaming() {
        // A slot counts when its SIM country is CN and its network country is non-empty and not
        // CN. An empty network country never counts.
        DualSimManager sim = DualSimManager.getInstance();
        final boolean isDualSim = sim.isDualSimPhone();

        DebugLog.logDebug("GoAbroadAssist", "hasChinaSimRoaming(), isDualSim = " + isDualSim);
        if (isDualSim) {
            boolean isChina1 = "CN".equalsIgnoreCase(sim.getSimCountryIso(1));
            String netCode1 = sim.getNetworkCountryIso(1);
            boolean netDiff1 = !TextUtils.isEmpty(netCode1) && !"CN".equalsIgnoreCase(netCode1);

            boolean isChina2 = "CN".equalsIgnoreCase(sim.getSimCountryIso(2));
            String netCode2 = sim.getNetworkCountryIso(2);
            boolean netDiff2 = !TextUtils.isEmpty(netCode2) && !"CN".equalsIgnoreCase(netCode2);

            return (isChina1 && netDiff1) || (isChina2 && netDiff2);

        } else {
            boolean isChina = "CN".equalsIgnoreCase(sim.getSimCountryIso());
            String netCode = sim.getNetworkCountryIso(1);
            boolean netDiff = !TextUtils.isEmpty(netCode) && !"CN".equalsIgnoreCase(netCode);

            return isChina && netDiff;

        }
    }

    // simName: 0 = default sim, 1 / 2 = sim slot, 3 = both slots
    private boolean isChinaSim(int simName) {
        // A slot is a China SIM only if its network operator code is non-empty, differs from the
        // default_op_code resource, and its SIM country is CN in any case. Value 3 ORs slots 1 and
        // 2 by recursion; any other value gives false.
        boolean chinaSim = false;

        // Get sim provider code from resource.
        final String chinaOperatorProviderCode = AppContext2.getContext().getString(R.string.default_op_code);

        String providerCode = null;
        String countryName = null;

        boolean isChinaSim1 = false;
        boolean isChinaSim2 = false;

        DualSimManager simManager = DualSimManager.getInstance();
        switch (simName) {
            case 0:
                providerCode = simManager.getNetworkOperator();
                countryName = simManager.getSimCountryIso();
                break;
            case 1:
            case 2:
                providerCode = simManager.getNetworkOperator(simName);
                countryName = simManager.getSimCountryIso(simName);
                break;
            case 3:
                isChinaSim1 = isChinaSim(1);
                isChinaSim2 = isChinaSim(2);
                break;
            default:
                break;
        }

        if (simName == 3) {
            chinaSim = isChinaSim1 || isChinaSim2;
        } else if (!TextUtils.isEmpty(providerCode) && !providerCode.equals(chinaOperatorProviderCode)) {
            chinaSim = "CN".equalsIgnoreCase(countryName);
        }
        return chinaSim;
    }

    /*
     * single sim: hasChinaSim = isChinaSim(default sim)
     */
    private boolean hasChinaSim() {
        return (DualSimManager.getInstance().isDualSimPhone() ? isChinaSim(3) : isChinaSim(0));
    }

    /**
     * 用户是否在国内
     */
    private boolean isNetworkInChina() {
        // True if any checked slot reports network ISO CN, ignoring case. On single-SIM phones
        // only the default network is checked and isChinaNetwork2 stays false.
        boolean isChinaNetwork = false;
        DualSimManager sim = DualSimManager.getInstance();

        boolean isChinaNetwork1 = false;
        boolean isChinaNetwork2 = false;

        if (sim.isDualSimPhone()) {
            String country1 = sim.getNetworkCountryIso(1);
            String country2 = sim.getNetworkCountryIso(2);

            isChinaNetwork1 = "CN".equalsIgnoreCase(country1);
            isChinaNetwork2 = "CN".equalsIgnoreCase(country2);

        } else {
            String country = sim.getNetworkCountryIso();

            isChinaNetwork1 = "CN".equalsIgnoreCase(country);
        }

        isChinaNetwork = isChinaNetwork1 || isChinaNetwork2;

        return isChinaNetwork;
    }

    private boolean isNetworkAbroad(int simState) {
        // Only China SIMs are examined. For any other SIM, country stays null, which counts as
        // China, so a foreign SIM alone never makes this true. A China SIM in slot 1 on network
        // "jp" gives true; with an empty network ISO it gives false.
        boolean isNetWorkAbroad = false;
        DualSimManager sim = DualSimManager.getInstance();

        String country = null;

        boolean isNetWorkAbroad1 = false;
        boolean isNetWorkAbroad2 = false;

        switch (simState) {
            case 0:
                if (isChinaSim(simState)) country = sim.getNetworkCountryIso();
                break;
            case 1:
            case 2:
                if (isChinaSim(simState)) country = sim.getNetworkCountryIso(simState);
                break;
            case 3:
                isNetWorkAbroad1 = isNetworkAbroad(1);
                isNetWorkAbroad2 = isNetworkAbroad(2);
                break;
            default:
                break;
        }

        if (simState == 3) {
            isNetWorkAbroad = isNetWorkAbroad1 || isNetWorkAbroad2;

        } else {
            boolean isChinaNetwork = TextUtils.isEmpty(country) || "CN".equalsIgnoreCase(country);

            isNetWorkAbroad = !isChinaNetwork;
        }
        return isNetWorkAbroad;
    }

    private boolean isNetworkAbroadDefault() {
        return (DualSimManager.getInstance().isDualSimPhone() ? isNetworkAbroad(3) : isNetworkAbroad(0));
    }

    private boolean hasTimeZoneChanged() {
        // Compares against lastTimeZone, not currentTimeZone. setTimeZone ignores a value equal to
        // currentTimeZone, so its call can do nothing while this still returns true.
        TimeZone timeZone = TimeZone.getDefault();
        boolean changed = !TextUtils.equals(formatTimeZone(timeZone), lastTimeZone);
        if (changed) {
            setTimeZone(timeZone);
        }
        return changed;
    }

    public void setGpsCountry(String countryCode) {
        // Unlike setMcc1, setMcc2 and setTimeZone, this does not stamp gpsCountryChangedTime, call
        // onCountryStateChanged, or persist anything.
        if (!TextUtils.equals(countryCode, currentGpsCountry)) {
            lastGpsCountry = currentGpsCountry;
            currentGpsCountry = countryCode;
            lastCountry = lastGpsCountry;

            inChina = TextUtils.equals("CN", lastGpsCountry); // FIXME magic chars
        }
    }

    public void queryAndSetMcc() {
        // Updates always go to the singleton through getInstance(). Single-SIM phones leave the
        // slot 2 values untouched.
        DebugLog.logDebug("GoAbroadAssist", "set mcc in query");
        String network1 = "";
        String network2 = null;

        if (DualSimManager.getInstance().isDualSimPhone()) {
            network1 = DualSimManager.getInstance().getNetworkCountryIso(1);
            network2 = DualSimManager.getInstance().getNetworkCountryIso(2);

            getInstance().setMcc1(network1);
            getInstance().setMcc2(network2);

        } else {
            network1 = DualSimManager.getInstance().getNetworkCountryIso();
            getInstance().setMcc1(network1);
        }

        DebugLog.logDebug("GoAbroadAssist", "queryAndSetMCC, mcc1 = " + network1 + " mcc2 = " + network2);
    }

    public void queryAndSetLocation() {
        // Queues CountryCheckTask after CHECK_DELAY_MS. On Huawei devices this happens only once
        // show_huawei_permission_guide is false. Each call queues another check.
        boolean showHuaweiPermissionGuide = PrefUtil.getKeyBoolean("show_huawei_permission_guide", true);
        if (!DeviceUtil.isHuawei() || !showHuaweiPermissionGuide) {
            AppContext2.getInstance().getHandler().postDelayed(new CountryCheckTask(this), CHECK_DELAY_MS);
        }
    }

    public void showAbroadGuide(Context context) {
        // no guide if the phone was not in China when installed
        final boolean notChinaWhenInstalled = PrefUtil.getKeyBoolean("not_china_when_installed", false);
        if (notChinaWhenInstalled)
            return;

        boolean needShowAbroadGuide = PrefUtil.getKeyBoolean("need_show_abroad_guide", true);
        boolean mustShowAbroadGuide = PackageUtil.isAbroadGuideForced();
        boolean mustNotShowAbroadGuide = PackageUtil.isAbroadGuideAllowed();

        // Starting from TStartup always satisfies the forced-or-allowed part of the condition
        // below.
        if (context instanceof TStartup) mustNotShowAbroadGuide = true;

        // The user counts as logged in when the stored value for this key is non-empty.
        boolean hasAppLoggedIn = !TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_secret", null));

        DebugLog.logDebug("GoAbroadAssist", "show abroad guide if needed");
        // isAbroad is evaluated first, so its refresh and side effects happen even when a later
        // condition fails.
        if (isAbroad() && hasAppLoggedIn && needShowAbroadGuide && (mustShowAbroadGuide || mustNotShowAbroadGuide)
                && NetworkUtil.isWifi()) {
            DebugLog.logDebug("GoAbroadAssist", "start activity");
            Intent intent = new Intent();
            intent.setClass(context, AbroadGuideWizard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
                // Cleared only after a successful start, so a missing activity lets the guide be
                // tried again on the next call.
                PrefUtil.setKey("need_show_abroad_guide", false);

            } catch (ActivityNotFoundException ex) {
                DebugLog.logException(ex);
            }
        }

    }

    public boolean hasGpsCountryChanged() {
        return !TextUtils.equals(currentGpsCountry, lastGpsCountry);
    }

    private boolean hasMccChanged(int simState) {
        // Compares the slot's live network ISO with lastMcc. An empty live value never counts.
        // Slots other than 1 and 2 leave network null and give false.
        DualSimManager sim = DualSimManager.getInstance();
        String network = null;
        String lastMcc = null;

        switch (simState) {
            case 1:
                network = sim.getNetworkCountryIso(simState);
                lastMcc = lastMcc1;
                break;

            case 2:
                network = sim.getNetworkCountryIso(simState);
                lastMcc = lastMcc2;
                break;

            default:
                break;
        }

        boolean mccChanged = !TextUtils.isEmpty(network) && !TextUtils.equals(lastMcc, network);

        return mccChanged;
    }

    private boolean isGpsInChina() {
        return TextUtils.equals(currentGpsCountry, "CN");
    }

    private void initChinaTimeZones() {
        // Capacity is 2 × 7 = 14, exactly the number of keys the loops add.
        final int totalLength = CHINA_ZONE_NAMES.length * CHINA_ZONE_IDS.length;
        this.chinaTimeZoneKeys = new ArrayList<String>(totalLength);

        final int namesLength = CHINA_ZONE_NAMES.length;
        final int idsLength = CHINA_ZONE_IDS.length;

        for (int i = 0; i < namesLength; i++) {
            for (int j = 0; j < idsLength; j++) {
                String key = CHINA_ZONE_NAMES[i] + "_" + CHINA_ZONE_IDS[j];
                chinaTimeZoneKeys.add(key);
            }
        }
    }

    public boolean isInChina(String from) {
        return false;
    }

    private String formatTimeZone(TimeZone timeZone) {
        // Joins the standard-time short name (Locale.US), "_" and the ID. A zone named GMT+08:00
        // with ID Asia/Shanghai gives GMT+08:00_Asia/Shanghai, which is one of the keys. null
        // gives "", which matches no key.
        return timeZone == null ? "" : (timeZone.getDisplayName(false, TimeZone.SHORT, Locale.US) + "_" + timeZone.getID());
    }

    private boolean isTimeZoneInChina(String timeZoneId) {

        // The match ignores case but needs a whole name_id pair, so CST (China)_Asia/Tokyo matches
        // nothing.
        for (String key : chinaTimeZoneKeys) {
            if (key.equalsIgnoreCase(timeZoneId)) {
                DebugLog.logDebug("GoAbroadAssist", "timezone: " + timeZoneId);
                return true;
            }
        }

        DebugLog.logDebug("GoAbroadAssist", "isTimeZoneInChina, timeZone: " + timeZoneId);

        return false;
    }
}
