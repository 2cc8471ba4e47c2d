// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class AudioDevInfo {
    private String name = "";
    private String driver = "";
    private long inputCount;
    private long outputCount;

    public String getName() {
        return name;
    }

    public String getDriver() {
        return driver;
    }

    public long getInputCount() {
        return inputCount;
    }

    public long getOutputCount() {
        return outputCount;
    }
}
