/*
 * Routes an outgoing call request through network and preference checks, then either shows one of
 * the C2CCallDialogs prompts or hands the number to OutgoingCallDispatcher. placeCall is the entry
 * point: it logs a first-use stat, looks the number up in ContactSnapshot, builds a C2CCallDialogs
 * that also serves as the CallResultListener, and takes exactly one branch. dispatchOutgoingCall
 * normalizes the number and builds a fresh dispatcher for each call. The two setters only store
 * manual call-type choices in PrefUtil.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.Context;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.C2CCallDialogs;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.voip.util.NetworkUtils;

public class CallManager {
    private static CallManager instance;
    /**
     * Number from the latest placeCall, used for that call's contact lookup.
     */
    private String targetNumber;

    public static CallManager getInstance() {
        // Unsynchronized fast path; createInstance repeats the null check under the class lock, so
        // two racing first callers still share one object.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
    }

    private CallManager() {
    }

    public void dispatchOutgoingCall(String number, String name, ContactItem item, Context context, boolean manualForceRecall, CallResultListener listener, int callType, boolean fromOem, boolean isFromVpn, boolean isFromContact) {
        OutgoingCallDispatcher dispatcher = new OutgoingCallDispatcher(false);
        // Normalized with PhoneNumberValidator before it is classified by the dispatcher.
        String realNumber = PhoneNumberValidator.extractDialableChars(number);
        dispatcher.processContact(realNumber, name, item, context, listener, fromOem, isFromVpn, isFromContact);
    }

    /**
     * Same as dispatchOutgoingCall with isFromContact set to false.
     */
    public void dispatchOutgoingCallDefault(String number, String name, ContactItem item, Context context, boolean manualForceRecall, CallResultListener listener, int callType, boolean fromOem, boolean isFromVpn) {
        dispatchOutgoingCall(number, name, item, context, manualForceRecall, listener, callType, fromOem, isFromVpn, false);
    }

    public void placeCall(Context context, int placeCallFrom, String number, String name, boolean wasCallDeclined, boolean dialogOption, CallResultListener listener, C2CCallDialogs.DialogDismissListener dismissListener, boolean isDeclined, boolean fromOem) {
        placeCall(context, placeCallFrom, number, name, wasCallDeclined, dialogOption, listener, dismissListener, isDeclined, fromOem, false);
    }

    public void placeCall(Context context, int placeCallFrom, String number, String name, boolean wasCallDeclined, boolean dialogOption, CallResultListener listener, C2CCallDialogs.DialogDismissListener dismissListener, boolean isDeclined, boolean fromOem, boolean isFromContact) {
        // The stat is logged while voip_first_use is unset or true; this method only reads that
        // flag.
        if (PrefUtil.getKeyBoolean("voip_first_use", true)) {
            StatsLogger.record("voip_first_use_network", (Object) NetworkUtil.getNetworkType().toString());
        }
        targetNumber = number;
        ContactItem item = ContactSnapshot.getInstance().findContactByNumber(targetNumber);
        // This object is passed as the CallResultListener in both dispatch calls below, so
        // dispatch results come back to it.
        final C2CCallDialogs dialogs = new C2CCallDialogs(
                context,
                wasCallDeclined,
                dialogOption,
                listener
        );
        // Tested first, so a caller with placeCallFrom 1 and a valid number gets the confirm
        // dialog even with no connection. shouldUseCallback is true with no connection, or on a
        // network that is neither wifi nor low-speed cellular when both VoIP and C2C mode are off.
        if (placeCallFrom == 1 && shouldUseCallback() && PhoneNumberValidator.isValidPhoneNumber(number)) {
            dialogs.showConfirmToCall(placeCallFrom, number, "", item, wasCallDeclined);
        } else {
            PrefUtil.setKey("voip_phone_guide_has_show", false);
            NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
            boolean useCallback = PrefUtil.getKeyBoolean("voip_auto_callback", true);
            // True only when auto callback is off and the device is not an OEM device; it gates
            // the cellular half of the data-usage check.
            boolean showCallbackDialog = !useCallback && !CallLogHelper.isOemDevice();
            // Checked before the data-usage and virtual-operator alerts, so with no connection
            // only the network alert appears.
            if (networkType == NetworkUtil.NetworkType.TYPE_NO_CONNECTION) {
                dialogs.showNetworkAlert(true,
                        number, "",
                        item,
                        context,
                        wasCallDeclined,
                        dialogs,
                        placeCallFrom,
                        dismissListener,
                        fromOem
                );
            } else if (PrefUtil.getKeyBoolean("voip_should_alert_consume_data", false)
                    && ((NetworkUtils.isCellularAvailable(context) && showCallbackDialog) || (NetworkUtil.isCellularHighSpeed()))) {
                // Reached when the consume-data preference is on and either cellular is available
                // with showCallbackDialog true or the network is high-speed cellular. isDeclined
                // chooses between showing the data alert and dispatching at once with an empty
                // name and isFromContact false.
                if (isDeclined) {
                    dialogs.showConsumeDataAlert(
                            number, "",
                            item,
                            context,
                            wasCallDeclined,
                            dialogs,
                            placeCallFrom,
                            dismissListener);
                } else {
                    CallManager.getInstance().dispatchOutgoingCallDefault(
                            number,
                            "",
                            item,
                            context,
                            wasCallDeclined,
                            dialogs,
                            placeCallFrom,
                            fromOem,
                            false
                    );
                }
            } else if (PhoneNumberValidator.isVirtualOperatorNumber(number) && !PrefUtil.getKeyBoolean("voip_has_alert_17_number", false)) {
                // Shown for virtual-operator numbers while voip_has_alert_17_number is still
                // false; this method reads that flag but never sets it.
                dialogs.showAlert17Number(
                        number, "",
                        item,
                        context,
                        wasCallDeclined,
                        dialogs,
                        placeCallFrom,
                        dismissListener);
            } else {
                // Only this direct path notifies the dismiss listener here; the alert branches
                // hand it to the dialog instead.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Unlike the data-usage path, this dispatch keeps the caller's name and
                // isFromContact flag.
                CallManager.getInstance().dispatchOutgoingCall(
                        number,
                        name,
                        item,
                        context,
                        wasCallDeclined,
                        dialogs,
                        placeCallFrom,
                        fromOem,
                        false,
                        isFromContact
                );
            }
        }
    }


    /**
     * Stored under its own preference key; nothing in this class reads it back.
     */
    public void setHighSpeedCallType(int callType) {
        PrefUtil.setKey("voip_call_type_manual_set_high_speed", callType);
    }

    public void setWifiCallType(int callType) {
        PrefUtil.setKey("voip_call_type_manual_set_wifi", callType);
    }

    /**
     * Example: on wifi it returns false whatever the modes are. On any type other than the three
     * checked here, it returns true only when voip_mode_on and C2C mode are both off.
     */
    private boolean shouldUseCallback() {
        NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
        if (networkType == NetworkUtil.NetworkType.TYPE_NO_CONNECTION) {
            return true;
        } else if (networkType == NetworkUtil.NetworkType.TYPE_WIFI) {
            return false;
        } else if (networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
            return false;
        } else if (PrefUtil.getKeyBoolean("voip_mode_on", false) || VoipC2cUtils.isC2cModeOn()) {
            return false;
        } else {
            return true;
        }
    }
}
