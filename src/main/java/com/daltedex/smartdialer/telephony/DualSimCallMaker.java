/*
 * Places an outgoing call on SIM 1 or 2 using one of several intent strategies, chosen by name
 * through callWithMethod or by device checks in callAuto. Each strategy first stores the chosen
 * SIM under the "dualsim_call_slot" preference, then starts an ACTION_CALL activity or sends a
 * broadcast. The three strategies that build a telecom PhoneAccountHandle do so by reflection. If
 * that fails, or no activity handles the intent, they fall back to callWithSlotExtras. The boolean
 * result reports whether the intent was handed off, not whether the call connected.
 */
package com.daltedex.smartdialer.telephony;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

class DualSimCallMaker {

    /**
     * Unrecognised names, including a new strategy name that is not added here, fall through to
     * callAuto. A null methodName throws a NullPointerException.
     */
    public static boolean callWithMethod(String methodName, Context context, String number, int sim) {
        if (methodName.equals("doCallBase1")) {
            return callWithSlotExtras(context, number, sim);
        } else if (methodName.equals("doCallBase2")) {
            return callWithPhoneAccount(context, number, sim);
        } else if (methodName.equals("doCallBase3")) {
            return callWithPhoneAccountOnly(context, number, sim);
        } else if (methodName.equals("doCallLenovo")) {
            return callViaBroadcast(context, number, sim);
        } else if (methodName.equals("doCallMotorola")) {
            return callWithPhoneType(context, number, sim);
        } else if (methodName.equals("doCallYulong")) {
            return callWithNetMode(context, number, sim);
        } else if (methodName.equals("doCallMeizu")) {
            return callWithSimSerial(context, number, sim);
        } else {
            return callAuto(context, number, sim);
        }
    }

    /**
     * Yulong devices, matched in either manufacturer or model, always use the net-mode extra.
     */
    public static boolean callAuto(Context context, String number, int sim) {
        //为yulong设备例外处理
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("yulong") ||
                Build.MODEL.toLowerCase(Locale.ENGLISH).contains("yulong")) {
            return callWithNetMode(context, number, sim);
        }
        // Samsung on API 23 or later gets slot extras, while Samsung on API 21 or 22 gets the
        // phone account. Any device below API 21 gets slot extras.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung"))
                ? callWithPhoneAccount(context, number, sim)
                : callWithSlotExtras(context, number, sim);
    }


    /**
     * Only ActivityNotFoundException is caught, and it yields false. Any other exception from
     * startActivity reaches the caller.
     */
    public static boolean callWithSlotExtras(Context context, String number, int sim) {
        PrefUtil.setKey("dualsim_call_slot", sim);
        boolean success = false;
        // The user-facing SIM number is translated to the device's real slot index before it is
        // written into the extras.
        int slotIndex = DualSimManager.getInstance().getRealSlot(sim);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        // NEW_TASK is required when the context is not an Activity, for example an application or
        // service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sim == 2) {
            intent.putExtra("android.phone.extra.slot2", true);
        }

        // The same slot index goes under every key in DSI_CALL_SLOT_EXTRAS, so whichever key the
        // device's dialer reads finds it.
        for (String action : DualSimConst.DSI_CALL_SLOT_EXTRAS) {
            intent.putExtra(action, slotIndex);
        }
        intent.putExtra("phone_type", DualSimManager.getInstance().getPhoneType(sim));

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }

        return success;
    }

    public static boolean callWithPhoneAccount(Context context, String number, int sim) {
        PrefUtil.setKey("dualsim_call_slot", sim);
        int slotIndex = DualSimManager.getInstance().getRealSlot(sim);

        try {
            // The class is loaded by name, so this code has no compile-time link to
            // android.telecom.
            Class clazz = Class.forName("android.telecom.PhoneAccountHandle");
            Constructor constructor = clazz.getConstructor(new Class[]{ComponentName.class, String.class});
            // The account id is the SIM's phone-account id as a string. The component is the
            // platform telephony connection service.
            Object phoneAccountHandle = constructor.newInstance(new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), String.valueOf(DualSimManager.getInstance().getPhoneAccountId(sim)));
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable) phoneAccountHandle);

            if (sim == 2) {
                intent.putExtra("android.phone.extra.slot2", true);
            }

            intent.putExtra("phone_type", DualSimManager.getInstance().getPhoneType(sim));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Besides the account handle, the legacy slot extras are added as well, so dialers
            // that ignore the account can still pick the SIM.
            for (String action : DualSimConst.DSI_CALL_SLOT_EXTRAS) {
                intent.putExtra(action, slotIndex);
            }

            context.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
        } catch (NoSuchMethodException e) {
            DebugLog.logException(e);
        } catch (InvocationTargetException e) {
            DebugLog.logException(e);
        } catch (InstantiationException e) {
            DebugLog.logException(e);
        } catch (IllegalAccessException e) {
            DebugLog.logException(e);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
        // Reached only after an exception. The fallback stores the preference again and makes a
        // second attempt with plain slot extras.
        return callWithSlotExtras(context, number, sim);
    }

    /**
     * Unlike callWithPhoneAccount, only the account handle is attached, with no slot or phone_type
     * extras.
     */
    public static boolean callWithPhoneAccountOnly(Context context, String number, int sim) {
        PrefUtil.setKey("dualsim_call_slot", sim);

        try {
            Class clazz = Class.forName("android.telecom.PhoneAccountHandle");
            Constructor constructor = clazz.getConstructor(new Class[]{ComponentName.class, String.class});
            Object phoneAccountHandle = constructor.newInstance(new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), String.valueOf(DualSimManager.getInstance().getPhoneAccountId(sim)));
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable) phoneAccountHandle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
        } catch (NoSuchMethodException e) {
            DebugLog.logException(e);
        } catch (InvocationTargetException e) {
            DebugLog.logException(e);
        } catch (InstantiationException e) {
            DebugLog.logException(e);
        } catch (IllegalAccessException e) {
            DebugLog.logException(e);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
        return callWithSlotExtras(context, number, sim);
    }

    /**
     * The broadcast carries the real slot index and the raw number. True is always returned,
     * because sendBroadcast gives no delivery result.
     */
    public static boolean callViaBroadcast(Context context, String number, int sim) {
        PrefUtil.setKey("dualsim_call_slot", sim);
        int slotIndex = DualSimManager.getInstance().getRealSlot(sim);

        Intent intent = new Intent();
        intent.setAction("out_going_call_to_phone_app");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("simId", slotIndex);
        intent.putExtra("number", number);

        context.sendBroadcast(intent);
        return true;
    }

    /**
     * The GSM/CDMA hint is added only when getReadySim returns 3. Otherwise a plain call intent is
     * sent with no SIM choice. Example: a ready value of 3 and a real slot of 1 give "GSM", and
     * any other slot gives "CDMA".
     */
    public static boolean callWithPhoneType(Context context, String number, int sim) {
        boolean success = true;
        PrefUtil.setKey("dualsim_call_slot", sim);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (DualSimManager.getInstance().getReadySim() == 3) {
            int slotIndex = DualSimManager.getInstance().getRealSlot(sim);
            if (slotIndex == 1) {
                intent.putExtra("phone", "GSM");
            } else {
                intent.putExtra("phone", "CDMA");
            }
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
            success = false;
        }

        return success;
    }

    public static boolean callWithNetMode(Context context, String number, int sim) {
        boolean success = false;
        PrefUtil.setKey("dualsim_call_slot", sim);
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any SIM value other than 2 selects nettype1.
        if (sim == 2) {
            intent.putExtra("netmode", "nettype2");
        } else {
            intent.putExtra("netmode", "nettype1");
        }

        try {
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
        return success;
    }


    public static boolean callWithSimSerial(Context context, String number, int sim) {
        PrefUtil.setKey("dualsim_call_slot", sim);

        try {
            Class clazz = Class.forName("android.telecom.PhoneAccountHandle");
            Constructor constructor = clazz.getConstructor(new Class[]{ComponentName.class, String.class});
            // Same reflective handle as callWithPhoneAccount, but the account id is the SIM's
            // serial number instead of its phone-account id.
            Object phoneAccountHandle = constructor.newInstance(new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), String.valueOf(DualSimManager.getInstance().getSimSerialNumber(sim)));
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", (Parcelable) phoneAccountHandle);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            return true;
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
        } catch (NoSuchMethodException e) {
            DebugLog.logException(e);
        } catch (InvocationTargetException e) {
            DebugLog.logException(e);
        } catch (InstantiationException e) {
            DebugLog.logException(e);
        } catch (IllegalAccessException e) {
            DebugLog.logException(e);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
        // Every caught failure ends here, so the result is that of callWithSlotExtras.
        return callWithSlotExtras(context, number, sim);
    }

}
