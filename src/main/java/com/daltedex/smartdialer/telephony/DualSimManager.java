/*
 * Gives callers one telephony interface for phones with one or two SIM slots. A singleton chooses
 * a delegate, SingleSimTelephony or DualSimTelephony, from slot info that comes from a cloud
 * cache, stored preferences, a built-in config, auto detection or legacy fields, and forwards most
 * TelephonyWrapper calls to that delegate. Per-slot "fake" SIM, network and roaming values stored
 * in preferences take precedence over the delegate in the operator, country and roaming getters.
 * Construction selects the mode, then pushes both slots' operators, area codes and roaming into
 * TEngine, then posts a phone listener; reload repeats the first two steps later. The static
 * delegate, device-info collector and per-slot carrier-name caches are shared across calls, and
 * clearCachedOperators must run after a SIM change so that names are recomputed.
 */
package com.daltedex.smartdialer.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.thread.AsyncCallable;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DualSimManager implements TelephonyWrapper {

    /**
     * Carrier names cached per slot by getSlotCarrierName: null means not computed yet, and an
     * empty string means the two SIMs could not be told apart.
     */
    private static String cachedOperatorSlotOne = null;
    private static String cachedOperatorSlotTwo = null;
    /**
     * Set by the constructor only when the manufacturer matches and the vendor telephony service
     * exists; getPhoneType then reads the phone type through reflection instead of the delegate.
     */
    private boolean isHtcDevice = false;
    TelephonyManager telephonyManager;

    /**
     * Static so that the static reloadInternal can swap it. Nearly every method dereferences it,
     * so it must be set first; initSimMode reaches reloadInternal on each of its exits.
     */
    static TelephonyWrapper delegate;

    private static DeviceInfoCollector deviceInfo;

    /**
     * Filled lazily by getInstance from instanceLoader, so init must run before the first
     * getInstance call, or instanceLoader is still null.
     */
    private static volatile DualSimManager instance;
    private static AsyncCallable<DualSimManager> instanceLoader;

    public static void init() {
        instanceLoader = new AsyncCallable<DualSimManager>(new DualSimManagerCallable(), new DualSimManagerInitRunnable());
    }

    public static DualSimManager getInstance() {
        if (instance == null)
            instance = instanceLoader.get();
        return instance;
    }

    /**
     * The order matters: deviceInfo must exist before initSimMode, because verification uses it,
     * and initSimMode must set the delegate before syncEngineSettings reads operators through it.
     */
    DualSimManager() {
        deviceInfo = new DeviceInfoCollector();
        telephonyManager = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        initSimMode();

        // getSystemService returns null for a service name the device does not provide, so this
        // check fails on devices without the vendor service.
        if (Build.MANUFACTURER.equalsIgnoreCase("htc") && AppContext2.getContext().getSystemService("htctelephony") != null) {
            isHtcDevice = true;
        }

        syncEngineSettings();

        postPhoneListener();
    }

    /**
     * Each service-state change schedules a SimStateChangeRunnable 3000 ms later on the app
     * handler, with this listener and the new state.
     */
    class ServiceStateListener extends PhoneStateListener {
        final DualSimManager manager = DualSimManager.this;

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            AppContext2.getInstance().getHandler().postDelayed(new SimStateChangeRunnable(this, serviceState), 3000);
        }
    }

    /**
     * Picks the SIM mode and slot info by trying sources in order: the cloud cache (only until the
     * first sync succeeds), the locally cached mode, the built-in config, auto detection, legacy
     * fields, and finally single SIM. The do/while(false) block lets each successful source break
     * past the rest.
     */
    private void initSimMode() {
        // A stored fingerprint from another device, together with a stored dual mode, wipes the
        // mode, the local fields and the sync flag, so the slot info is chosen again for this
        // device.
        if (!DualSimConst.getDeviceFingerprint().equals(PrefUtil.getKeyString("TelephonyManager-Device", ""))) {
            if (PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1) > 0) {
                PrefUtil.setKey("TelephonyManager-SIM-Mode", -1);
                PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", "");
                PrefUtil.setKey("DualSimSync-Synced", false);
            }
        }

        Context context = AppContext2.getContext();

        do {
            if (!PrefUtil.getKeyBoolean("DualSimSync-Synced", false)) {

                // fetch from cloud cache
                String pref = PrefUtil
                        .getKeyString("TelephonyManager-DSI-Cloud-Fields", "<dual-empty>");
                if (pref.equals("<single>")) {
                    StatsLogger.record("single_sim_cloud_success", 1);

                    reloadInternal(0, null);

                    PrefUtil.setKey("DualSimSync-Synced", true);
                    break;
                } else if (!pref.equals("<dual-empty>")) {
                    // The cloud fields are reset before parsing, so a string that fails to parse
                    // or verify is not tried again on the next start.
                    PrefUtil.setKey("TelephonyManager-DSI-Cloud-Fields", "<dual-empty>");
                    try {
                        DualSimInfo info = DualSimInfo.loadFromString(pref);
                        long mTime2 = System.currentTimeMillis();
                        if (deviceInfo.verify(AppContext2.getContext(), info)) {
                            // Mode 1 marks the info as pending; resolvePendingSimMode later raises
                            // it to the verified stage.
                            info.matched = PrefUtil.getKeyBoolean("TelephonyManager-DSI-Cloud-Type", false);
                            reloadInternal(1, info);
                            StatsLogger.record("dual_sim_cloud_pending", 1);
                            PrefUtil.setKey("DualSimSync-Synced", true);
                            DebugLog.logInfo("DualSim-Profiling", "initSimMode from cloud: " + (System.currentTimeMillis() - mTime2));
                            break;
                        }
                    } catch (DualSimInfo.DSIFormatException e) {
                        DebugLog.logException(e);
                    }
                }
            }

            // use cached data
            int mode;
            String fields;
            mode = PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1);
            fields = PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "<dual-empty>");
            // Mode -1 means nothing is stored. Mode 0 needs no fields, while any other mode needs
            // parsable fields; for example, mode 2 with fields "<single>" falls through to the
            // built-in data.
            if (mode > -1) {
                DebugLog.logError("DualSim-Profiling", "load cached dsi with mode " + mode);
                if (mode == 0) {
                    reloadInternal(mode, null);
                    break;
                } else if (!fields.equals("<dual-empty>")
                        && !fields.equals("<single>")) {
                    try {
                        reloadInternal(mode, DualSimInfo.loadFromString(fields));
                        break;
                    } catch (DualSimInfo.DSIFormatException e) {
                        DebugLog.logException(e);
                    }
                }
            }

            // use built in data
            {
                long mTime2 = System.currentTimeMillis();
                // The pair's first value is used as the matched flag and its second as the packed
                // fields or a "<single>"/"<dual-empty>" marker.
                Pair<Boolean, String> cloudConfig = DualSimSyncHelper.readCloudConfig(context);
                DebugLog.logError("DualSim-Profiling", "load builtin dsi: "
                        + (System.currentTimeMillis() - mTime2));
                try {
                    if (cloudConfig.second.equals("<single>")) {
                        reloadInternal(0, null);
                        StatsLogger.record("single_sim_builtin_success", 1);
                        break;
                    } else if (!cloudConfig.second.equals("<dual-empty>")) {
                        DualSimInfo info = DualSimInfo.loadFromString(cloudConfig.second);
                        mTime2 = System.currentTimeMillis();
                        if (deviceInfo.verify(context, info)) {
                            DebugLog.logInfo("DualSim-Profiling", "initSimMode from builtin: "
                                    + (System.currentTimeMillis() - mTime2));
                            info.matched = cloudConfig.first;
                            reloadInternal(1, info);
                            StatsLogger.record("dual_sim_builtin_pending", 1);
                            break;
                        }
                    }
                } catch (DualSimInfo.DSIFormatException e1) {
                    DebugLog.logInfo("DualSim-TPTelephonyManager", "failed to verify cached dual sim info, will start auto detection", e1);
                }
            }

            // fetch data from auto detection or from legacy stored fields
            {
                // A new DualSimInfo is given to verify; on success it is stored as pending mode 1
                // with matched false.
                DualSimInfo info = new DualSimInfo();
                long mTime2 = System.currentTimeMillis();
                if (deviceInfo.verify(context, info)) {
                    DebugLog.logInfo("DualSim-Profiling", "initSimMode auto: "
                            + (System.currentTimeMillis() - mTime2));
                    info.matched = false;
                    reloadInternal(1, info);
                    StatsLogger.record("dual_sim_auto_pending", 1);
                } else {
                    // try to migrate from legacy stored fields
                    if (!PrefUtil.getKeyBoolean("single_slot_telephony", true)) {
                        PrefUtil.deleteKey("single_slot_telephony");
                        String pref = PrefUtil.getKeyString("dualsim_fields", null);
                        PrefUtil.deleteKey("dualsim_fields");
                        String[] parts = null;
                        // The legacy string must split on "$" into exactly ten parts; parts 2 and
                        // 3 become slotOne and slotTwo. For example, "a$b$3$4$e$f$g$h$i$j" gives
                        // slot one 3 and slot two 4, while any other part count falls back to
                        // single SIM.
                        if (!TextUtils.isEmpty(pref) && (parts = pref.split("\\$")).length == 10) {
                            info.slotOne = Integer.valueOf(parts[2]);
                            info.slotTwo = Integer.valueOf(parts[3]);
                            reloadInternal(1, info);
                        } else {
                            StatsLogger.record("single_sim_default", 1);
                            reloadInternal(0, null);
                        }
                    } else {
                        // finally, defaults to single sim phone
                        StatsLogger.record("single_sim_default", 1);
                        reloadInternal(0, null);
                    }
                }
            }
        } while (false);

        // Stored after every branch, so the next start can detect a change of device.
        PrefUtil.setKey("TelephonyManager-Device", DualSimConst.getDeviceFingerprint());
    }

    /**
     * Tries to promote a pending dual-SIM mode (1) to the stage verifyStage reports. It returns
     * true when the mode was promoted or was not pending. It returns false when verification still
     * gives stage 1 or the packed info fails to parse.
     */
    public boolean resolvePendingSimMode() {
        long mTime2 = System.currentTimeMillis();
        int mode = PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1);
        if (mode == 1) {
            try {
                DualSimInfo info = DualSimInfo.loadFromString(getPackedDualSimInfo());
                long mTime = System.currentTimeMillis();
                int stage = deviceInfo.verifyStage(AppContext2.getContext(), info);
                DebugLog.logInfo("DualSim-Profiling", "verify dsi in resolvePendingSimMode: "
                        + (System.currentTimeMillis() - mTime));
                // For example, mode 1 with stage 2 and "dual_sim_uri_update_success" set reloads
                // with stage 3; with the flag unset it reloads with stage 2.
                if (stage > mode) {
                    if (PrefUtil.getKeyBoolean("dual_sim_uri_update_success", false)) {
                        stage = 3;
                    }
                    reload(stage, info);
                    StatsLogger.record("dual_sim_success", 1);
                    DebugLog.logError("DualSim-Profiling", "resolvePendingSimMode: "
                            + (System.currentTimeMillis() - mTime2));
                    return true;
                }
            } catch (DualSimInfo.DSIFormatException e) {
                DebugLog.logException(e);
                DebugLog.logInfo("DualSim-Profiling", "resolvePendingSimMode: "
                        + (System.currentTimeMillis() - mTime2));
            }
            return false;
        } else {
            DebugLog.logInfo("DualSim-Profiling", "resolvePendingSimMode: "
                    + (System.currentTimeMillis() - mTime2));
        }
        return true;
    }

    /**
     * Stores the mode and packed info and switches the delegate. Mode 0 replaces only a null or
     * dual delegate, so an existing SingleSimTelephony is kept. A non-zero mode with null info
     * changes nothing. An existing DualSimTelephony is reloaded in place rather than rebuilt.
     */
    private static void reloadInternal(int mode, DualSimInfo info) {
        long mTime2 = System.currentTimeMillis();
        Context context = AppContext2.getContext();
        if (mode == 0) {
            PrefUtil.setKey("TelephonyManager-SIM-Mode", mode);
            PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", "");
            if (delegate == null || delegate instanceof DualSimTelephony)
                delegate = new SingleSimTelephony();
        } else if (info != null) {
            PrefUtil.setKey("TelephonyManager-SIM-Mode", mode);
            PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", info.pack());
            if (delegate != null && delegate instanceof DualSimTelephony) {
                ((DualSimTelephony) delegate).reload(info, getDeviceInfo());
            } else {
                delegate = new DualSimTelephony(context, info, getDeviceInfo());
            }
            // migrate from the old dual-SIM module
            if (PrefUtil.containsKey("update_old_dualsim_module")) {
                AppContext2.getInstance().onSimChanged();
                PrefUtil.deleteKey("update_old_dualsim_module");
            }
        }
        DebugLog.logInfo("DualSim-Profiling", "reload internal: mode " + mode + ", "
                + (System.currentTimeMillis() - mTime2));
    }

    /**
     * Unlike reloadInternal, this also pushes the new delegate's values into TEngine afterwards.
     */
    public void reload(int mode, DualSimInfo info) {
        long mTime2 = System.currentTimeMillis();
        reloadInternal(mode, info);
        syncEngineSettings();
        DebugLog.logInfo("DualSim-Profiling", "reload: mode " + mode + ", "
                + (System.currentTimeMillis() - mTime2));
    }

    /**
     * Both slots are pushed whatever their readiness, unlike updateEngine(boolean, boolean), which
     * follows the ready mask.
     */
    private void syncEngineSettings() {
        updateEngine(true, true, 1);
        updateEngine(true, true, 2);
    }

    /**
     * Only a dual delegate has packed info; a single-SIM delegate yields an empty string.
     */
    public String getPackedDualSimInfo() {
        return delegate.isDualSimPhone() ? ((DualSimTelephony) delegate).getPackedDualSimInfo() : "";
    }

    public static DeviceInfoCollector getDeviceInfo() {
        return deviceInfo;
    }

    // ---------------- extra interfaces and functions ------------------

    public boolean checkSimSerialChanged() {
        // Returns true when either slot's serial differs from the stored one. When no serial was
        // stored before, the old values read as "", so non-empty serials count as changed and get
        // stored, but onSimChanged and the cache clearing are skipped.
        boolean changed = false;

        if (!delegate.isDualSimPhone())
            return false;

        // The subscription ids are refreshed only once a serial has been stored.
        if (PrefUtil.containsKey("sim_serial_number_one")) {
            ((DualSimTelephony) delegate).updateSubscriptionId();
        }

        String snOne = getSimSerialNumber(1);
        String snTwo = getSimSerialNumber(2);

        String snOneOld = PrefUtil.getKeyString("sim_serial_number_one", "");
        String snTwoOld = PrefUtil.getKeyString("sim_serial_number_two", "");

        // With an override available, a ready slot with an empty serial (or, with both ready, two
        // equal serials) turns the override on and re-reads; for example, ready mask 3 with both
        // serials "" matches.
        if (deviceInfo.hasMethodOverride("getSimSerialNumber") && matchesReadySim(snOne, snTwo, "", false)) {
            deviceInfo.setMethodOverride("getSimSerialNumber", true);
            snOne = getSimSerialNumber(1);
            snTwo = getSimSerialNumber(2);
        }

        if (!snOne.equals(snOneOld) || !snTwo.equals(snTwoOld)) {
            changed = true;

            if (PrefUtil.containsKey("sim_serial_number_one")) {
                clearCachedOperators();
                AppContext2.getInstance().onSimChanged();
            }

            PrefUtil.setKey("sim_serial_number_one", snOne);
            PrefUtil.setKey("sim_serial_number_two", snTwo);
        }
        return changed;
    }

    /**
     * Slot 2 reads the "_2" keys, and any other slot value reads slot one's keys; the other fake
     * getters and setters follow the same rule.
     */
    final boolean isSimFake(int slot) {
        if (slot == 2) {
            return PrefUtil.getKeyBoolean("tel_sim_fake_2", false);
        } else {
            return PrefUtil.getKeyBoolean("tel_sim_fake", false);
        }

    }

    final boolean isNetworkFake(int slot) {
        if (slot == 2) {
            return PrefUtil.getKeyBoolean("tel_network_fake_2", false);
        } else {
            return PrefUtil.getKeyBoolean("tel_network_fake", false);
        }
    }

    private boolean isRoamingFake(int slot) {
        if (slot == 2) {
            return PrefUtil.getKeyBoolean("tel_roaming_fake_2", false);
        } else {
            return PrefUtil.getKeyBoolean("tel_roaming_fake", false);
        }
    }

    /**
     * An empty or null operator clears the flag and both stored values. Otherwise the operator is
     * stored with its country, looked up through the dial rule manager.
     */
    public void setSimFake(String operator, int slot) {
        if (slot == 2) {
            if (TextUtils.isEmpty(operator)) {
                PrefUtil.setKey("tel_sim_fake_2", false);
                PrefUtil.setKey("tel_sim_fake_operator_2", null);
                PrefUtil.setKey("tel_sim_fake_country_2", null);
            } else {
                PrefUtil.setKey("tel_sim_fake_2", true);
                PrefUtil.setKey("tel_sim_fake_operator_2", operator);
                PrefUtil.setKey("tel_sim_fake_country_2", AppContext2.getInstance().getDialRuleManager().getOperatorCountry(operator));
            }
        } else {
            if (TextUtils.isEmpty(operator)) {
                PrefUtil.setKey("tel_sim_fake", false);
                PrefUtil.setKey("tel_sim_fake_operator", null);
                PrefUtil.setKey("tel_sim_fake_country", null);
            } else {
                PrefUtil.setKey("tel_sim_fake", true);
                PrefUtil.setKey("tel_sim_fake_operator", operator);
                PrefUtil.setKey("tel_sim_fake_country", AppContext2.getInstance().getDialRuleManager().getOperatorCountry(operator));
            }
        }
    }

    public void setNetworkFake(String operator, int slot) {
        if (slot == 2) {
            if (TextUtils.isEmpty(operator)) {
                PrefUtil.setKey("tel_network_fake_2", false);
                PrefUtil.setKey("tel_network_fake_operator_2", null);
                PrefUtil.setKey("tel_network_fake_country_2", null);
            } else {
                PrefUtil.setKey("tel_network_fake_2", true);
                PrefUtil.setKey("tel_network_fake_operator_2", operator);
                PrefUtil.setKey("tel_network_fake_country_2", AppContext2.getInstance().getDialRuleManager().getOperatorCountry(operator));
            }
        } else {
            if (TextUtils.isEmpty(operator)) {
                PrefUtil.setKey("tel_network_fake", false);
                PrefUtil.setKey("tel_network_fake_operator", null);
                PrefUtil.setKey("tel_network_fake_country", null);
            } else {
                PrefUtil.setKey("tel_network_fake", true);
                PrefUtil.setKey("tel_network_fake_operator", operator);
                PrefUtil.setKey("tel_network_fake_country", AppContext2.getInstance().getDialRuleManager().getOperatorCountry(operator));
            }
        }
    }

    /**
     * null clears the override; a non-null value enables it and stores the roaming value that
     * isNetworkRoaming will return.
     */
    public void setRoamingFake(Boolean roaming, int slot) {
        String suffix = slot == 2 ? "_2" : "";
        if (roaming == null) {
            PrefUtil.setKey("tel_roaming_fake" + suffix, false);
            PrefUtil.setKey("tel_network_fake_roaming" + suffix, false);
        } else {
            PrefUtil.setKey("tel_roaming_fake" + suffix, true);
            PrefUtil.setKey("tel_network_fake_roaming" + suffix, (boolean) roaming);
        }
    }

    /**
     * The default-slot forms map every slot other than 2 to 1, including the 0 that getDefaultSlot
     * gives when no card is ready.
     */
    public String getSimAreaCode() {
        int slot = getDefaultSlot();
        return getSimAreaCode(slot == 2 ? 2 : 1);
    }

    /**
     * Both slots read one shared key, so the slot argument has no effect here or in the other
     * area-code accessors below.
     */
    public String getSimAreaCode(int slot) {
        return PrefUtil.getKeyString("tel_sim_area_code", "");
    }

    public void setSimAreaCode(String areaCode, int slot) {
        PrefUtil.setKey("tel_sim_area_code", areaCode);
    }

    public String getNetworkAreaCode() {
        int slot = getDefaultSlot();
        return getNetworkAreaCode(slot == 2 ? 2 : 1);
    }

    public String getNetworkAreaCode(int slot) {
        return PrefUtil.getKeyString("tel_network_area_code", "");
    }

    public void setNetworkAreaCode(String areaCode) {
        int slot = getDefaultSlot();
        setNetworkAreaCode(areaCode, slot == 2 ? 2 : 1);
    }

    public void setNetworkAreaCode(String areaCode, int slot) {
        PrefUtil.setKey("tel_network_area_code", areaCode);
    }

    /**
     * Roaming is pushed whenever either flag is set, even if only one kind of operator is updated.
     */
    public void updateEngine(boolean updateSim, boolean updateNetwork, int slot) {
        if (updateSim || updateNetwork) {
            TEngine mTEngine = TEngine.getInst();
            if (updateSim) {
                mTEngine.setSIMOperator(getSimOperator(slot), slot);
                mTEngine.setSIMAreaCode(getSimAreaCode(slot), slot);
            }
            if (updateNetwork) {
                mTEngine.setNetworkOperator(getNetworkOperator(slot), slot);
                mTEngine.setNetworkAreaCode(getNetworkAreaCode(slot), slot);
            }
            mTEngine.setRoamingStatus(isNetworkRoaming(slot), slot);
        }
    }

    public boolean isSimOperatorUnknown(int slot) {
        return TextUtils.isEmpty(getSimOperator(slot));
    }

    public boolean isNetworkOperatorUnknown(int slot) {
        return TextUtils.isEmpty(getNetworkOperator(slot));
    }

    /**
     * A SIM or network operator of the slot changed: cached carrier names are dropped and the
     * engine gets the new operators.
     */
    void onOperatorChanged(boolean simChanged, boolean networkChanged, int slot) {
        clearCachedOperators();
        updateEngine(simChanged, networkChanged, slot);
    }

    /**
     * An operator code that is not a real network: not five or six digits, or a test network
     * (MCC 001).
     */
    static boolean isSpecialMnc(String operator) {
        return !TextUtils.isEmpty(operator) && (!operator.matches("\\d{5,6}") || operator.startsWith("001"));
    }

    public void updateEngine(boolean updateSim, boolean updateNetwork) {
        if (updateSim || updateNetwork) {
            int readySim = delegate.getReadySim();
            // in unready status (0) both slots are updated
            if ((readySim & 1) > 0 || readySim == 0) {
                updateEngine(updateSim, updateNetwork, 1);
            }
            if ((readySim & 2) > 0 || readySim == 0) {
                updateEngine(updateSim, updateNetwork, 2);
            }
        }
    }

    /**
     * A single-SIM phone always gives 1. A dual phone gives its ready mask (0, 1 or 2), and with
     * both ready (3) the stored default card, which is 0 if never set; for example, mask 3 with a
     * stored 2 gives 2.
     */
    public int getDefaultSlot() {
        int slot = 1;
        if (delegate.isDualSimPhone()) {
            slot = delegate.getReadySim();
            if (slot == 3) {
                slot = PrefUtil.getKeyInt("dualsim_default_card", 0);
            }
        }
        return slot;
    }

    /**
     * The choice is stored only while both cards are ready, the only case getDefaultSlot reads it.
     */
    public void setDefaultSlot(int slot) {
        if (delegate.isDualSimPhone() && delegate.getReadySim() == 3) {
            PrefUtil.setKey("dualsim_default_card", slot);
        }
    }

    /**
     * A user-set name wins. Otherwise the carrier name is used, or the slot's default string
     * resource when that name is null or empty. Single-SIM phones always get "SIM".
     */
    public String getSimName(int slot) {
        String cardName;
        if (delegate.isDualSimPhone()) {
            String carrierName = getSlotCarrierName(slot);
            cardName = slot == 2 ?
                    PrefUtil.getKeyString("dualsim_cardname_two", (TextUtils.isEmpty(carrierName) ?
                            AppContext2.getContext().getString(R.string.dualsim_slot_two_defaultname) : carrierName))
                    : PrefUtil.getKeyString("dualsim_cardname_one", (TextUtils.isEmpty(carrierName) ?
                    AppContext2.getContext().getString(R.string.dualsim_slot_one_defaultname) : carrierName));
        } else {
            cardName = "SIM";
        }
        return cardName;
    }

    /**
     * Returns the carrier display name from getCarrierName(), cached per
     * slot until clearCachedOperators().
     */
    public String getSlotCarrierName(int slot) {
        String op;

        // An empty cached name also counts as a hit, so after the SIMs were found
        // indistinguishable this returns "" rather than null until the cache is cleared.
        if (cachedOperatorSlotOne != null && slot == 1) {
            return cachedOperatorSlotOne;
        } else if (cachedOperatorSlotTwo != null && slot == 2) {
            return cachedOperatorSlotTwo;
        }

        // slot could be 0
        String opOne = getSimOperator(1);
        String opTwo = getSimOperator(2);
        // If a ready slot reports the default operator code, the getSimOperator override is
        // enabled and both operators are read again.
        if (matchesReadySim(opOne, opTwo, AppContext2.getContext().getString(R.string.default_op_code), true)) {
            deviceInfo.setMethodOverride("getSimOperator", true);
            opOne = getSimOperator(1);
            opTwo = getSimOperator(2);
        }

        String nameOne = getCarrierName(opOne);
        String nameTwo = getCarrierName(opTwo);

        // make sure we know the difference between two sims
        if (opOne.equals(opTwo) || nameOne.equals(nameTwo)) {
            cachedOperatorSlotOne = cachedOperatorSlotTwo = "";
            return null;
        }

        switch (slot) {
            case 1:
                op = cachedOperatorSlotOne = nameOne;
                break;
            case 2:
                op = cachedOperatorSlotTwo = nameTwo;
                break;
            // Slot 0 or any other value returns null without caching.
            default:
                op = null;
                break;
        }
        return op;
    }

    /**
     * Checks the ready slot's value against unknownOp: slot one for mask 1, slot two for mask 2,
     * and either slot for mask 3. For mask 3 without bothSimCheck, two equal values also match.
     * Mask 0 never matches.
     */
    private boolean matchesReadySim(String opOne, String opTwo, String unknownOp, boolean bothSimCheck) {
        boolean result = false;
        switch (getReadySim()) {
            case 1:
                result = opOne.equals(unknownOp);
                break;
            case 2:
                result = opTwo.equals(unknownOp);
                break;
            case 3:
                result = opOne.equals(unknownOp) || opTwo.equals(unknownOp) || (!bothSimCheck && opOne.equals(opTwo));
                break;
            default:
                break;
        }
        return result;
    }

    public void setSimName(String name, int slot) {
        if (delegate.isDualSimPhone()) {
            if (slot == 2) {
                PrefUtil.setKey("dualsim_cardname_two", name);
            } else {
                PrefUtil.setKey("dualsim_cardname_one", name);
            }
        }
    }

    /**
     * The PhoneListenerRunnable goes to the calling thread's looper if it has one, and to the main
     * looper otherwise.
     */
    public void postPhoneListener() {
        Looper looper = Looper.myLooper();
        Handler handler;
        if (looper == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler(Looper.myLooper());
        }
        handler.post(new PhoneListenerRunnable(this));
    }

    public void clearCachedOperators() {
        cachedOperatorSlotOne = null;
        cachedOperatorSlotTwo = null;
    }

    // use index of subid
    public int getLogSlot(String subId) {
        if (!delegate.isDualSimPhone())
            throw new IllegalStateException("This is not dual-SIM card phone!");

        int slot = ((DualSimTelephony) delegate).getAbstractSimId(subId);

        /** forces reverse slots mapping
         */
        if (PrefUtil.getKeyBoolean("dualsim_reverse_logslot", false)) {
            if (slot == 2)
                slot = 1;
            else
                slot = 2;
        }
        return slot;
    }

    /**
     * Returns null on a single-SIM phone or while reverse log-slot mapping is on, leaving the
     * mapping unchanged.
     */
    public String updateAbstractSimId(int realSlot, String typeMatched) {
        if (delegate.isDualSimPhone() && !PrefUtil.getKeyBoolean("dualsim_reverse_logslot", false))
            return ((DualSimTelephony) delegate).updateAbstractSimId(realSlot, typeMatched);
        return null;
    }

    /**
     * How far the info fits this phone: 1 not at all, 2 when it fits, 3 when its SIM contact URIs
     * work too.
     */
    public int testDualSimInfo(Context context, DualSimInfo info) {
        return deviceInfo.verifyStage(context, info);
    }

    /**
     * The id of the SIM's phone account, which is its subscription id; -1 when unknown or on a
     * single-SIM phone.
     */
    public int getPhoneAccountId(int slot) {
        return delegate.isDualSimPhone() ? ((DualSimTelephony) delegate).getSubscriberId(slot) : -1;
    }

    /**
     * Throws on a single-SIM phone, so callers must check isDualSimPhone first.
     */
    public String getCalllogColumnName() {
        if (!delegate.isDualSimPhone())
            throw new IllegalStateException("This is not dual-SIM card phone!");

        return ((DualSimTelephony) delegate).getDualSimCalllogColumnName();
    }

    @Override
    public boolean isDualSimPhone() {
        return delegate.isDualSimPhone();
    }

    @Override
    public Uri getCallLogUri() {
        return delegate.getCallLogUri();
    }

    /**
     * Each call starts a new thread.
     */
    static void startDualSimCheck() {
        new Thread(new DualSimCheckRunnable()).start();
    }

    @Override
    public void addListener() {
        // do nothing
    }

    @Override
    public final boolean doCall(String number, int slot) {
        // The last call slot is recorded before dialing. On the three listed models with both
        // cards ready, a vendor broadcast carrying the real slot is sent before the delegate
        // dials.
        PrefUtil.setKey("dualsim_last_call_slot", slot);
        if (("LG-D857".equals(android.os.Build.MODEL) || "LG-D858".equals(android.os.Build.MODEL) || "LG-D859"
                .equals(android.os.Build.MODEL))
                && getReadySim() == 3) {
            Intent intent = new Intent("com.lge.android.intent.action.SIM_SWITCHING");
            intent.putExtra("com.lge.intent.extra.SUBSCRIPTION", delegate.getRealSlot(slot));
            AppContext2.getContext().sendBroadcast(intent);
        }
        return delegate.doCall(number, slot);
    }

    @Override
    public boolean endCall(int slot) {
        return delegate.endCall(slot);
    }

    /**
     * With both cards ready, slot 1 is ended first, and slot 2 only if that returned false.
     * Otherwise the default slot is ended.
     */
    public boolean endCallAll() {
        boolean mResultOne;
        int readySim = getReadySim();

        if (readySim != 3) {
            mResultOne = endCall(getDefaultSlot());
        } else {
            mResultOne = endCall(1) || endCall(2);
        }
        return mResultOne;
    }

    public String getLine1Number() {
        int slot = getDefaultSlot();
        return getLine1Number(slot == 2 ? 2 : 1);
    }

    @Override
    public String getLine1Number(int slot) {
        return delegate.getLine1Number(slot);
    }

    public int getPhoneType() {
        int slot = getDefaultSlot();
        return getPhoneType(slot == 2 ? 2 : 1);
    }

    @Override
    public int getPhoneType(int slot) {
        // Slot 2 invokes the sub phone-type method and every other slot the main one; any
        // reflection failure is printed and falls back to the delegate.
        if (isHtcDevice) {
            try {
                Method method = slot == 2 ? telephonyManager.getClass().getDeclaredMethod("getSubPhoneType") : telephonyManager.getClass().getDeclaredMethod("getMainPhoneType");
                return (Integer) method.invoke(telephonyManager);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return delegate.getPhoneType(slot);
    }

    public String getNetworkCountryIso() {
        int slot = getDefaultSlot();
        return getNetworkCountryIso(slot == 2 ? 2 : 1);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getNetworkCountryIso(int slot) {
        // A fake network returns its stored country, or "" when none is stored. Otherwise an empty
        // delegate value is replaced by the country of the network operator, and the result is
        // upper-cased, with null kept as null.
        String isoCode = null;
        if (isNetworkFake(slot)) {
            isoCode = slot == 2 ? PrefUtil.getKeyString("tel_network_fake_country_2", "") : PrefUtil
                    .getKeyString("tel_network_fake_country", "");
        } else {
            String iso = delegate.getNetworkCountryIso(slot);
            if (TextUtils.isEmpty(iso)) {
                String op = getNetworkOperator(slot);
                iso = AppContext2.getInstance().getDialRuleManager().getOperatorCountry(op);
            }
            isoCode = iso == null ? null : iso.toUpperCase();
        }
        return isoCode;
    }

    public String getNetworkOperator() {
        int slot = getDefaultSlot();
        return getNetworkOperator(slot == 2 ? 2 : 1);
    }

    @Override
    public String getNetworkOperator(int slot) {
        String defaultOp = AppContext2.getContext().getString(R.string.default_op_code);
        String ret = null;
        // The fake value defaults to the default operator code resource.
        if (isNetworkFake(slot)) {
            ret = slot == 2 ? PrefUtil.getKeyStringRes("tel_network_fake_operator_2", R.string.default_op_code)
                    : PrefUtil.getKeyStringRes("tel_network_fake_operator", R.string.default_op_code);
        }

        // When no fake is set, ret stays null, so this branch also runs, rewriting the cleared
        // fake keys before reading the delegate.
        if (TextUtils.isEmpty(ret) || defaultOp.equals(ret)) {
            setNetworkFake(null, slot);
            ret = delegate.getNetworkOperator(slot);
        }
        // Empty values, "null", the default code or codes starting with "00" become the default
        // code; for example, "00101" becomes the default code.
        return isInvalidOperator(ret) ? defaultOp : ret;
    }

    @Override
    public String getNetworkOperatorName(int slot) {
        String ret = null;
        // A fake network gets a fixed label; otherwise an empty delegate name falls back to the
        // carrier name of the network operator code.
        if (isNetworkFake(slot)) {
            ret = "Fake Network MNC";
        } else {
            ret = delegate.getNetworkOperatorName(slot);
            if (TextUtils.isEmpty(ret)) {
                ret = getCarrierName(getNetworkOperator(slot));
            }
        }
        return ret;

    }

    public String getSimCountryIso() {
        int slot = getDefaultSlot();
        return getSimCountryIso(slot == 2 ? 2 : 1);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getSimCountryIso(int slot) {
        String isoCode = null;
        if (isSimFake(slot)) {
            isoCode = slot == 2 ? PrefUtil.getKeyString("tel_sim_fake_country_2", "") : PrefUtil
                    .getKeyString("tel_sim_fake_country", "");
        } else {
            String iso = delegate.getSimCountryIso(slot);
            if (TextUtils.isEmpty(iso)) {
                String op = getSimOperator(slot);
                iso = AppContext2.getInstance().getDialRuleManager().getOperatorCountry(op);
            }
            isoCode = iso == null ? null : iso.toUpperCase();
        }
        return isoCode;
    }

    public String getSimOperator() {
        int slot = getDefaultSlot();
        return getSimOperator(slot == 2 ? 2 : 1);
    }

    @Override
    public String getSimOperator(int slot) {
        String defaultOp = AppContext2.getContext().getString(R.string.default_op_code);
        String ret = null;
        // Unlike getNetworkOperator, the fake is cleared only when its stored value equals the
        // default code; an empty fake value is still caught by isInvalidOperator.
        if (isSimFake(slot)) {
            ret = slot == 2 ? PrefUtil.getKeyStringRes("tel_sim_fake_operator_2", R.string.default_op_code)
                    : PrefUtil.getKeyStringRes("tel_sim_fake_operator", R.string.default_op_code);

            if (defaultOp.equals(ret)) {
                setSimFake((String) null, slot);
                ret = delegate.getSimOperator(slot);
            }
        } else {
            ret = delegate.getSimOperator(slot);
        }
        return isInvalidOperator(ret) ? defaultOp : ret;
    }

    @Override
    public String getSimOperatorName(int slot) {
        String ret = null;
        if (isSimFake(slot)) {
            ret = "Fake SIM MNC";
        } else {
            try {
                // The exception is swallowed, leaving ret null, so the carrier-name fallback below
                // applies.
                ret = delegate.getSimOperatorName(slot);   // may throw NumberFormatException
            } catch (NumberFormatException e) {
            }
            if (TextUtils.isEmpty(ret)) {
                ret = getCarrierName(getSimOperator(slot));
            }
        }
        return ret;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getSimSerialNumber(int slot) {
        return delegate.getSimSerialNumber(slot);
    }

    public int getSimState() {
        int slot = getDefaultSlot();
        return getSimState(slot == 2 ? 2 : 1);
    }

    @Override
    public int getSimState(int slot) {
        return delegate.getSimState(slot);
    }

    @Override
    public int getReadySim() {
        return delegate.getReadySim();
    }

    /**
     * The stored dial style ("dial_style"): 0 always asks for a SIM, 1 to 4 pick a card or mode.
     * The default is the one CallDialer uses: 0 on a dual-SIM phone with both cards ready or with
     * C2C mode on, 4 otherwise.
     */
    public int getDualSimMode() {
        boolean bothReady = isDualSimPhone() && getReadySim() == 3;
        int defaultStyle = bothReady || com.daltedex.smartdialer.voip.c2c.VoipC2cUtils.isC2cModeOn() ? 0 : 4;
        return PrefUtil.getKeyInt("dial_style", defaultStyle);
    }

    /**
     * How a call-log row with an empty number is shown: 1 as a hidden number ("-1"), 2 as a
     * private number ("-2"). The system leaves the number empty for a withheld caller, which is
     * shown as hidden.
     */
    public int getEmptyNumberType() {
        return 1;
    }

    public boolean isNetworkRoaming() {
        int slot = getDefaultSlot();
        return isNetworkRoaming(slot == 2 ? 2 : 1);
    }

    @Override
    public boolean isNetworkRoaming(int slot) {
        // With the override on, the stored fake value is returned (false when unset) instead of
        // asking the delegate.
        if (isRoamingFake(slot)) {
            return slot == 2 ? PrefUtil.getKeyBoolean("tel_network_fake_roaming_2", false) : PrefUtil
                    .getKeyBoolean("tel_network_fake_roaming", false);
        } else {
            return delegate.isNetworkRoaming(slot);
        }
    }

    public boolean handlePinMmi(String dialString) {
        int slot = getDefaultSlot();
        return handlePinMmi(dialString, slot == 2 ? 2 : 1);
    }

    @Override
    public boolean handlePinMmi(String dialString, int slot) {
        return delegate.handlePinMmi(dialString, slot);
    }

    public boolean isOffhook() {
        int slot = getDefaultSlot();
        return isOffhook(slot == 2 ? 2 : 1);
    }

    @Override
    public boolean isOffhook(int slot) {
        return delegate.isOffhook(slot);
    }

    @Override
    public Uri getSimUri(int slot) {
        return delegate.getSimUri(slot);
    }

    public void refreshSimUri() {
        if (delegate.isDualSimPhone())
            ((DualSimTelephony) delegate).updateSimUri();
    }

    public CellLocation getCellLocation() {
        int slot = getDefaultSlot();
        return getCellLocation(slot == 2 ? 2 : 1);
    }

    /**
     * 此方法实际没有使用slot
     */
    public CellLocation getCellLocation(int slot) {
        // Any exception, including a missing permission, gives null.
        try {
            return telephonyManager.getCellLocation();
        } catch (Exception e) {
        }
        return null;
    }

    public String getVoiceMailNumber() {
        String ret = null;
        // A SecurityException, thrown when the permission is missing, is logged and null is
        // returned; getDeviceId below works the same way.
        try {
            if (telephonyManager != null)
                ret = telephonyManager.getVoiceMailNumber();
        } catch (SecurityException e) {
            DebugLog.logException(e);
        }
        return ret;
    }

    public String getDeviceId() {
        String ret = null;

        try {
            if (telephonyManager != null)
                ret = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            DebugLog.logException(e);
        }

        return ret;
    }

    /**
     * The string resource default code counts as invalid, so callers can compare against it to
     * detect an unknown operator.
     */
    private static boolean isInvalidOperator(String op) {
        return (TextUtils.isEmpty(op) || op.startsWith("00") || op.equals("null") || op.equals(AppContext2.getContext()
                .getString(R.string.default_op_code)));
    }

    @Override
    public int getRealSlot(int logicSlot) {
        return delegate.getRealSlot(logicSlot);
    }

    /**
     * A dual delegate gives its subscription id; a single-SIM phone gives the real slot number
     * instead.
     */
    public int getSubscriberId(int slot) {
        if (delegate.isDualSimPhone())
            return ((DualSimTelephony) delegate).getSubscriberId(slot);
        else
            return getRealSlot(slot);
    }

    public void refreshSubscriptionId() {
        if (delegate.isDualSimPhone())
            ((DualSimTelephony) delegate).updateSubscriptionId();
    }

    /**
     * A fixed list of operator codes maps to one of three carrier-name string resources; any other
     * code, null included, gives an empty string.
     */
    private String getCarrierName(String operatorCode) {
        String carrierName = "";
        if ("46000".equals(operatorCode) || "46002".equals(operatorCode) || "46007".equals(operatorCode)
                || "46020".equals(operatorCode)) {
            carrierName = AppContext2.getContext().getString(R.string.dualsim_default_card_name_mobile);
        } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode)) {
            carrierName = AppContext2.getContext().getString(R.string.dualsim_default_card_name_unicom);
        } else if ("46003".equals(operatorCode) || "460003".equals(operatorCode) || "46005".equals(operatorCode)
                || "460099".equals(operatorCode) || "46099".equals(operatorCode) || "46011".equals(operatorCode)
                || "20404".equals(operatorCode)) {
            carrierName = AppContext2.getContext().getString(R.string.dualsim_default_card_name_telecom);
        }
        return carrierName;
    }
}
