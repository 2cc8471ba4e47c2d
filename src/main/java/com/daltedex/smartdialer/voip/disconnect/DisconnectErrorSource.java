/*
 * Maps a disconnect result code to the data the presenter displays.
 */
package com.daltedex.smartdialer.voip.disconnect;

public interface DisconnectErrorSource {

    DisconnectErrorData getErrorData(int code);
}
