package com.daltedex.smartdialer.commercial;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The control server's answer for an ad placement: which ad platforms may fill it (with each
 * platform's placement id and style) and the experiment it belongs to. Kept in a file between
 * runs.
 */
public class ControlServerData implements Serializable {
    public int expid;
    public int[] adPlatformId;
    public DataId[] dataId;

    /** One platform that may fill the placement. */
    public static class DataId implements Serializable {
        public int adPlatformId;
        public String placementId;
        public String style;

        @Override
        public String toString() {
            return "{platform=" + adPlatformId + ", placement=" + placementId + ", style=" + style + "}";
        }
    }

    @Override
    public String toString() {
        return "ControlServerData{expid=" + expid + ", platforms=" + Arrays.toString(adPlatformId)
                + ", data=" + Arrays.toString(dataId) + "}";
    }
}
