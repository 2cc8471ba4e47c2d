/*
 * Compares the SIM and network operators DualSimManager reports per slot with those cached in
 * TEngine, and tells the manager which of them changed. Slot 1 is always checked; slot 2 is
 * checked only on dual-SIM phones. A change on either slot logs a debug line and makes TEngine
 * rebuild its snapshot through onOptionChange.
 */
package com.daltedex.smartdialer.telephony;

import android.telephony.ServiceState;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class SimStateChangeRunnable implements Runnable {

    final DualSimManager.ServiceStateListener listener;
    final ServiceState serviceState;

    SimStateChangeRunnable(DualSimManager.ServiceStateListener stateListener, ServiceState serviceState) {
        listener = stateListener;
        this.serviceState = serviceState;
    }

    @Override
    public void run() {
        boolean secondSimOperatorChanged = false;
        // An unknown operator never counts as a change. A known operator counts only when it
        // differs from TEngine's cached value for the same slot, e.g. manager value A against
        // cached B.
        boolean networkOperatorChanged = !listener.manager.isNetworkOperatorUnknown(1)
                && !listener.manager.getNetworkOperator(1).equals(TEngine.getInst().getNetworkOperator(1));
        boolean simOperatorChanged = !listener.manager.isSimOperatorUnknown(1)
                && !listener.manager.getSimOperator(1).equals(TEngine.getInst().getSIMOperator(1));
        boolean stateChanged;
        if (!networkOperatorChanged && !simOperatorChanged) {
            stateChanged = false;
        } else {
            // The manager is told which of the two changed before any statistics are recorded.
            listener.manager.onOperatorChanged(simOperatorChanged, networkOperatorChanged, 1);
            // Special-MNC values are logged only while the slot is in service. The SIM and network
            // cases are each logged at most once, because each sets its own preference flag, which
            // is never cleared here.
            if(serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                if(DualSimManager.isSpecialMnc(listener.manager.getSimOperator(1))
                        && !PrefUtil.getKeyBoolean("recoded_sim_mnc",false)) {
                    StatsLogger.record("path_mnc",
                            "sim_error",
                            listener.manager.getSimOperator(1));
                    PrefUtil.setKey("recoded_sim_mnc", true);
                }
                if(DualSimManager.isSpecialMnc(listener.manager.getNetworkOperator(1))
                        && !PrefUtil.getKeyBoolean("recoded_network_mnc",false)) {
                    StatsLogger.record("path_mnc",
                            "network_error",
                            listener.manager.getNetworkOperator(1));
                    PrefUtil.setKey("recoded_network_mnc", true);
                }
            }
            stateChanged = true;
        }

        // Slot 2 sets stateChanged only when it changed itself, so it never clears a change found
        // on slot 1; the special-MNC logging applies to slot 1 only.
        if (DualSimManager.delegate.isDualSimPhone()) {
            boolean secondNetworkOperatorChanged = !listener.manager.isNetworkOperatorUnknown(2)
                    && !listener.manager.getNetworkOperator(2).equals(TEngine.getInst().getNetworkOperator(2));
            if (!listener.manager.isSimOperatorUnknown(2)
                    && !listener.manager.getSimOperator(2).equals(TEngine.getInst().getSIMOperator(2))) {
                secondSimOperatorChanged = true;
            }
            if (secondNetworkOperatorChanged || secondSimOperatorChanged) {
                listener.manager.onOperatorChanged(secondSimOperatorChanged, secondNetworkOperatorChanged, 2);
                stateChanged = true;
            }
        }

        // A single resnapshot covers changes on both slots, so two changed slots still trigger
        // only one onOptionChange.
        if (stateChanged) {
            DebugLog.logError("Kestrel", "Phone state change caused resnapshot");
            TEngine.getInst().onOptionChange();
        }
    }
}
