package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.listener.PhoneCallStateListener;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.BlockingResult;

import java.lang.reflect.Method;

/**
 * TelephonyWrapper of a phone with one SIM: every slot is that SIM, and each query goes straight
 * to the platform TelephonyManager.
 */
class SingleSimTelephony implements TelephonyWrapper {
    private final Context context;
    private final TelephonyManager tm;

    SingleSimTelephony() {
        context = AppContext2.getContext();
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void addListener() {
        PhoneStateListener listener = new BlockingResult<PhoneStateListener>(new BlockingResult.ValueSupplier<PhoneStateListener>() {
            @Override
            public PhoneStateListener computeValue() {
                return new PhoneCallStateListener();
            }
        }).awaitResult();
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int getReadySim() {
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    @Override
    public int getRealSlot(int slot) {
        return 0;
    }

    @Override
    public Uri getCallLogUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    public boolean isOffhook(int simId) {
        return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    @Override
    public boolean isDualSimPhone() {
        return false;
    }

    @Override
    public Uri getSimUri(int simId) {
        return Uri.parse("content://icc/adn");
    }

    @Override
    public String getLine1Number(int simId) {
        try {
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    @Override
    public String getSimOperator(int simId) {
        return tm.getSimOperator();
    }

    @Override
    public String getSimOperatorName(int simId) {
        return tm.getSimOperatorName();
    }

    @Override
    public int getSimState(int simId) {
        return tm.getSimState();
    }

    @Override
    public int getPhoneType(int simId) {
        return tm.getPhoneType();
    }

    @Override
    public String getNetworkCountryIso(int simId) {
        return tm.getNetworkCountryIso();
    }

    /**
     * Only from Android 9 on, through the telecom service; false where that is refused.
     */
    @Override
    public boolean endCall(int simId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            return telecom != null && telecom.endCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * A refused call permission is thrown on, so that the dialer can ask for it.
     */
    @Override
    public boolean doCall(String number, int simId) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handlePinMmi(String mmi, int simId) {
        try {
            Method method = TelephonyManager.class.getMethod("handlePinMmi", String.class);
            return (Boolean) method.invoke(tm, mmi);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getNetworkOperator(int simId) {
        return tm.getNetworkOperator();
    }

    @Override
    public boolean isNetworkRoaming(int simId) {
        return tm.isNetworkRoaming();
    }

    @Override
    public String getSimCountryIso(int simId) {
        return tm.getSimCountryIso();
    }

    @Override
    public String getSimSerialNumber(int simId) {
        try {
            String serial = tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    @Override
    public String getNetworkOperatorName(int simId) {
        return tm.getNetworkOperatorName();
    }
}
