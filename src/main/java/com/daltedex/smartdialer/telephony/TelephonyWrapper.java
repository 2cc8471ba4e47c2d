/*
 * Interface for SIM telephony queries and actions. Most methods take a simId, so each call names
 * the SIM it concerns. addListener, getReadySim, getCallLogUri and isDualSimPhone take no
 * argument, and getRealSlot maps a slot number to an int.
 */
package com.daltedex.smartdialer.telephony;

import android.net.Uri;

interface TelephonyWrapper {
    void addListener();

    int getReadySim();

    int getRealSlot(int slot);

    Uri getCallLogUri();

    boolean isOffhook(int simId);

    boolean isDualSimPhone();

    Uri getSimUri(int simId);

    String getLine1Number(int simId);

    String getSimOperator(int simId);

    String getSimOperatorName(int simId);

    int getSimState(int simId);

    int getPhoneType(int simId);

    String getNetworkCountryIso(int simId);

    boolean endCall(int simId);

    boolean doCall(String number, int simId);

    boolean handlePinMmi(String mmi, int simId);

    String getNetworkOperator(int simId);

    boolean isNetworkRoaming(int simId);

    String getSimCountryIso(int simId);

    String getSimSerialNumber(int simId);

    String getNetworkOperatorName(int simId);
}
