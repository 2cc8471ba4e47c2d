// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// The media settings of this build of the library (echo canceller, gain, FEC groups).
package org.pjsip.pjsua2;

public class MediaConfig {
    private int aecOption;
    private int aecLatency;
    private int agcGain;
    private int fecEnabled;
    private int grpPkts;
    private int srcPkts;
    private String fecConfig = "";
    private long ecTailLen;
    private long sndPlayLatency;
    private long sndRecLatency;
    private boolean noVad;

    public void setAec_option(int aecOption) {
        this.aecOption = aecOption;
    }

    public void setAec_latency(int aecLatency) {
        this.aecLatency = aecLatency;
    }

    public void setAgc_gain(int agcGain) {
        this.agcGain = agcGain;
    }

    public void setFec_enabled(int fecEnabled) {
        this.fecEnabled = fecEnabled;
    }

    public void setGrp_pkts(int grpPkts) {
        this.grpPkts = grpPkts;
    }

    public void setSrc_pkts(int srcPkts) {
        this.srcPkts = srcPkts;
    }

    public void setFec_config(String fecConfig) {
        this.fecConfig = fecConfig;
    }

    public void setEcTailLen(long ecTailLen) {
        this.ecTailLen = ecTailLen;
    }

    public void setSndPlayLatency(long sndPlayLatency) {
        this.sndPlayLatency = sndPlayLatency;
    }

    public void setSndRecLatency(long sndRecLatency) {
        this.sndRecLatency = sndRecLatency;
    }

    public void setNoVad(boolean noVad) {
        this.noVad = noVad;
    }
}
