package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The feature switches that the service hands out (for example "smartdialer_ad" and
 * "normal_phone_ad", "show_ad" when ads show). They are kept in the preferences under
 * "feature_config_" and the key; a switch never set reads as "".
 */
public class FeatureConfig {
    private static FeatureConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FeatureConfig getInstance() {
        if (instance == null) {
            instance = new FeatureConfig();
        }
        return instance;
    }

    /** Drops what was read, so each switch is read again from the preferences. */
    public synchronized void load() {
        values.clear();
    }

    public void refresh() {
        load();
    }

    public void onNetworkAvailable() {
        load();
    }

    public synchronized String getValue(String key) {
        String value = values.get(key);
        if (value == null) {
            value = PrefUtil.getKeyString("feature_config_" + key, "");
            values.put(key, value);
        }
        return value;
    }

    public String getConfig(String key) {
        return getValue(key);
    }
}
