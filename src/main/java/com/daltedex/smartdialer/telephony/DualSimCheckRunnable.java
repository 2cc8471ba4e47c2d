/*
 * Runs a one-time check, guarded by a preference flag, that asks the server for manual dual-SIM
 * data matching this device's manufacturer, model, SDK and ROM version. When the server reports a
 * newer version, it pulls the cloud dual-SIM description and reloads DualSimManager with it.
 */
package com.daltedex.smartdialer.telephony;

import android.util.Pair;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class DualSimCheckRunnable implements Runnable {
    @Override
    public void run() {
        if(!PrefUtil.getKeyBoolean("dualsim_first_check_manual",false)) {
            // The flag is set before the network call, so a failed or empty reply is never retried
            // on later runs.
            PrefUtil.setKey("dualsim_first_check_manual", true);
            DualSimManualInfo manualInfo = NetEngine.getInst().judgeDualSimInfoManual(DualSimConst.getManufacturer(),
                    DualSimConst.getModel(), DualSimConst.getSdkVersion(), DualSimConst.getRomVersion(), 1);
            // Only a strictly higher version continues, and it is stored before the fetch. For
            // example, stored 3 with reply 4 saves 4 and proceeds, while reply 3 stops here.
            if (manualInfo != null && manualInfo.manualVersion > PrefUtil.getKeyInt("dualsim_manual_version",0)) {
                PrefUtil.setKey("dualsim_manual_version", manualInfo.manualVersion);
                Pair pair = DualSimSyncHelper.fetchCloudDualSimInfo();
                if(pair != null) {
                    // "<single>" reloads the manager in mode 0 with no info, and "<dual-empty>"
                    // changes nothing. Any other string must split on '$' into at least 27 fields
                    // before it is parsed; the -1 limit keeps trailing empty fields in the count.
                    if(((String)pair.second).equals("<single>")) {
                        DualSimManager.getInstance().reload(0,null);
                    } else if(!((String)pair.second).equals("<dual-empty>")) {
                        String[] splits = ((String)pair.second).split("\\$", -1);
                        if (splits.length >= 27) {
                            try {
                                DualSimInfo _info = DualSimInfo.loadFromString((String) pair.second);
                                DeviceInfoCollector collector = new DeviceInfoCollector();
                                // Parsed info is applied only when it matches this device. Its
                                // matched flag comes from a stored preference, and format errors
                                // are logged without touching the manager.
                                if(collector.matches(AppContext2.getContext(),_info)) {
                                    _info.matched = PrefUtil.getKeyBoolean("TelephonyManager-DSI-Cloud-Type", false);
                                    DualSimManager.getInstance().reload(1, _info);
                                }
                            } catch (DualSimInfo.DSIFormatException e1) {
                                DebugLog.logException(e1);
                            }
                        }
                    }
                }
            }
        }
    }
}
