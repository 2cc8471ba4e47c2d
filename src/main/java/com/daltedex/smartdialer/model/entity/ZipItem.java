/*
 * Serializable holder that pairs a list of start and end time ranges with a map holding one
 * interval value per network type. NetWorkType ties each enum constant to a text label, and
 * getFromValue converts a label back into its constant. IntervalItem stores its network type again
 * inside the value, so the map key and the stored type match only if callers keep them in sync.
 * The field uses the HashMap type, which is serializable, rather than the Map interface.
 */
package com.daltedex.smartdialer.model.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ZipItem implements Serializable {

    private List<TimeDurationItem> timeDurationItems;
    private HashMap<NetWorkType, IntervalItem> intervalItems;

    public List<TimeDurationItem> getTimeDurationItems() {
        return timeDurationItems;
    }

    public void setTimeDurationItems(List<TimeDurationItem> timeDurationItems) {
        this.timeDurationItems = timeDurationItems;
    }

    public HashMap<NetWorkType, IntervalItem> getIntervalItems() {
        return intervalItems;
    }

    public void setIntervalItems(HashMap<NetWorkType, IntervalItem> intervalItems) {
        this.intervalItems = intervalItems;
    }

    public enum NetWorkType {
        WIFI("wifi"), T4G("4G"), T3G("3G"), T2G("2G");

        private String value;

        private NetWorkType(String value) {
            this.value = value;
        }

        /**
         * Scans the four constants in order using exact, case-sensitive equals. For example, "4G"
         * yields T4G, while "4g", an unknown label or null yields null.
         */
        public static NetWorkType getFromValue(String value) {
            for (NetWorkType type : NetWorkType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }
    }

    public static class IntervalItem implements Serializable {
        private NetWorkType type;
        private long time;

        public NetWorkType getType() {
            return type;
        }

        public void setType(NetWorkType type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public static class TimeDurationItem implements Serializable {
        /**
         * No check that startTime is at most endTime, and both values are 0 until set.
         */
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
