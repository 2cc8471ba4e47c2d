/*
 * Recognises special codes typed into the dialer and acts on them instead of dialing.
 * handleDialCode checks the private lock code first, then runs input starting with '*' through a
 * fixed chain of private handlers. Each handler either matches its codes, acts and returns true,
 * or returns false so the next one is tried. Actions range from toasts and dialogs to opening
 * screens, a system broadcast and calls into DualSimManager, DiagnoseHelper and CrashLogger.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.DiagnoseActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.chat.ChatActivity;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.privacy.PrivatePasswordUtil;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.debug.CrashLogger;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class DialCodeHandler {
    private DialCodeHandler() {

    }

    /**
     * Returns 0 when nothing matched, 1 for the lock code and 2 when a star code handler took the
     * input; null or empty input gives 0.
     */
    public static int handleDialCode(Activity activity, String number) {
        int res = 0;
        if (!TextUtils.isEmpty(number)) {
            // This check comes before the star test, so it also applies to input that does not
            // start with '*'.
            if (PrivatePasswordUtil.verifyLockCode(number)) {
                res = 1;
            } else if (number.charAt(0) == '*') {
                // With separators removed, a code typed with spaces or dashes still matches the
                // exact strings below.
                String strippedNumber = PhoneNumberUtils.stripSeparators(number);
                // Channel and diagnose codes are matched against the number as typed.
                if (handleChannelCode(activity, number) ||
                        handleDiagnoseCode(activity, number) ||
                        handleImeiCode(activity, strippedNumber) ||
                        handleDeviceInfoCode(activity, strippedNumber) ||
                        handleServiceCode(activity, strippedNumber) ||
                        handleSecretCode(activity, strippedNumber) ||
                        handleLogCode(activity, strippedNumber) ||
                        handleSupportCode(activity, strippedNumber) ||
                        ExtraCodeHandler.isExtraCodeHandled(activity, strippedNumber)) {
                    // The || chain stops at the first true, so a later handler never sees a code
                    // an earlier one took.
                    res = 2;
                }
            }
        }
        return res;
    }

    private static boolean handleChannelCode(Context context, String number) {
        // Shows the channel code from ChannelUtil in a long toast.
        if ("*#86824725#".equals(number)) {
            String info = context.getString(R.string.channel_code, ChannelUtil.getChannelCode(context));
            ToastUtil.showMessage(context, info, Toast.LENGTH_LONG);
            return true;
        } else {
            return false;
        }
    }

    private static boolean handleDiagnoseCode(Context context, String number) {
        if ("*0#".equals(number)) {
            // A failure to start either screen returns false and lets the chain go on.
            try {
                Intent intent = new Intent(context, DiagnoseActivity.class);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if ("*0000#".equals(number)) {
            try {
                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private static boolean handleDeviceInfoCode(Context context, String number) {
        if ("*#0000#".equalsIgnoreCase(number)) {
            try {
                Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                DebugLog.logVerbose(DialCodeHandler.class, e, "%s", number);
                return true;
            }
        } else {
            return false;
        }
    }

    private static boolean handleSecretCode(Context context, String number) {
        int len = number.length();
        // A length above 8 keeps the prefix and suffix apart with at least one character between
        // them: *#*#123#*#* has length 11 and sends substring(4, 7) = 123 as the host of an
        // android_secret_code URI.
        if (len > "*#*##*#*".length()) {
            if (number.startsWith("*#*#") && number.endsWith("#*#*")) {
                context.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://"
                        + number.substring(4, len - 4))));
                return true;
            }
        }
        return false;
    }

    private static boolean handleServiceCode(Context context, String number) {
        if (number.startsWith("**04") || number.startsWith("**05")) {
            if (number.endsWith("#")) {
                // DualSimManager's answer decides whether the code counts as handled.
                return DualSimManager.getInstance().handlePinMmi(number);
            }
        }
        return false;
    }

    private static boolean handleImeiCode(Context context, String number) {
        if ("*#06#".equalsIgnoreCase(number)) {
            // IMEI for GSM, MEID for CDMA; for other types IMEI is tried first and MEID if that
            // throws.
            int phoneType = DualSimManager.getInstance().getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                showImei(context);
            } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                showMeid(context);
            } else {
                try {
                    showImei(context);
                } catch (Exception e) {
                    try {
                        showMeid(context);
                    } catch (Exception ex) {
                        // Only when both throw does the chain go on; the GSM and CDMA branches
                        // catch nothing, so their exceptions reach the caller.
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    private static boolean handleLogCode(Context context, String number) {
        if ("*#27274#".equals(number)) {
            CrashLogger.sendPendingCrashReport(context);
            return true;
        } else {
            return false;
        }
    }

    private static boolean handleSupportCode(Context context, String number) {
        if ("*#8647#".equals(number)
                || "*#23#".equals(number)
                || "*#86278#".equals(number)
                || "*#2633#".equals(number)
                ) {
            // The code itself is passed on, so one call serves all four codes.
            DiagnoseHelper.showDiagnoseDialog(context, number);
            return true;
        } else {
            return false;
        }
    }

    private static void showImei(Context context) {
        // The telephony service comes from the application context, but the dialog is built on the
        // given context; it can be closed only with OK.
        TelephonyManager telephonyManager = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        new AlertDialog.Builder(context).setTitle(R.string.imei).setMessage(imei).setPositiveButton(
                android.R.string.ok, null).setCancelable(false).create().show();
    }

    private static void showMeid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String meid = telephonyManager.getDeviceId();
        new AlertDialog.Builder(context).setTitle(R.string.meid).setMessage(meid).setPositiveButton(
                android.R.string.ok, null).setCancelable(false).create().show();
    }
}
