/*
 * Contract for reporting events and errors and supplying current CommercialData.
 */
package com.daltedex.smartdialer.voip.disconnect;

public interface CommercialDataSource {

    public void reportEvent(String key, String value);

    public void reportError(int errorCode, String extra);

    CommercialData getCommercialData();
}
