package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out a dual-SIM info from the two test calls of the manual guide, the first on SIM 1 and
 * the second on SIM 2: which extra of the call broadcasts names the slot, how to place a call on
 * a chosen SIM, and how the call log tells the two SIMs apart.
 */
public class SimDetector {

    /**
     * Broadcast extras that may carry the slot or subscription of a call.
     */
    private static final String[] SLOT_KEYS = {
            "android.telephony.extra.SLOT_INDEX",
            "android.telephony.extra.SUBSCRIPTION_INDEX",
            "slot",
            "simId",
            "simSlot",
            "subscription",
            "phone",
            "slot_id",
            "slotId",
    };

    private final DeviceInfoCollector collector = new DeviceInfoCollector();

    /**
     * Looks through the broadcasts, in order, for an extra that holds one value during the first
     * call and another during the second; those values become slot one and two, or the
     * subscription ids when the extra names a subscription.
     */
    public boolean matchManualCalls(Context context, List<Bundle> bundles, DualSimInfo info) {
        for (String key : SLOT_KEYS) {
            List<Integer> values = new ArrayList<Integer>();
            for (Bundle bundle : bundles) {
                Object value = bundle.get(key);
                Integer number = null;
                if (value instanceof Number) {
                    number = ((Number) value).intValue();
                } else if (value instanceof String) {
                    try {
                        number = Integer.valueOf(((String) value).trim());
                    } catch (NumberFormatException e) {
                        number = null;
                    }
                }
                if (number != null && !values.contains(number)) {
                    values.add(number);
                }
            }
            if (values.size() == 2) {
                if (key.toLowerCase().contains("subscription")) {
                    info.subscriptionIdOne = values.get(0);
                    info.subscriptionIdTwo = values.get(1);
                } else {
                    info.slotOne = values.get(0);
                    info.slotTwo = values.get(1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * From Android 6 on a call is placed through the SIM's phone account, and needs two of them;
     * before that, through slot extras.
     */
    public boolean checkDialer(Context context, DualSimInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecom == null || telecom.getCallCapablePhoneAccounts().size() < 2) {
                    return false;
                }
            } catch (SecurityException e) {
                return false;
            }
            info.callMaker = "doCallBase2";
        } else {
            info.callMaker = "doCallBase1";
        }
        return true;
    }

    /**
     * Reads the two test calls back from the call log: the call made on firstSlot is the older
     * one. Their phone account ids become the SIM ids; with force false, ids already known stay.
     */
    public boolean checkOutside(Context context, DualSimInfo info, int firstSlot, boolean force) {
        Cursor cursor = null;
        List<String> ids = new ArrayList<String>();
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.PHONE_ACCOUNT_ID}, null, null, CallLog.Calls.DATE + " DESC");
            while (cursor != null && cursor.moveToNext() && ids.size() < 2) {
                ids.add(0, cursor.getString(0));
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (ids.size() < 2 || ids.get(0) == null || ids.get(1) == null || ids.get(0).equals(ids.get(1))) {
            return false;
        }
        String first = ids.get(0);
        String second = ids.get(1);
        String one = firstSlot == 2 ? second : first;
        String two = firstSlot == 2 ? first : second;
        info.callLogColumnName = CallLog.Calls.PHONE_ACCOUNT_ID;
        if (force || info.simIdOne.isEmpty()) {
            info.simIdOne = one;
        }
        if (force || info.simIdTwo.isEmpty()) {
            info.simIdTwo = two;
        }
        return true;
    }

    /**
     * The slots hold when each has its own active subscription.
     */
    public boolean checkSlot(Context context, DualSimInfo info) {
        collector.detectSubscriptionIds(context, info);
        return info.subscriptionIdOne >= 0 && info.subscriptionIdTwo >= 0
                && info.subscriptionIdOne != info.subscriptionIdTwo;
    }
}
