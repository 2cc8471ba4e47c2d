package com.daltedex.smartdialer.yellowpage.data.utils;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Which city database holds a number: read once from the asset "yellowpage_index.txt", whose
 * lines are "key&lt;TAB&gt;code". A key of digits is an area code without its leading 0 ("10",
 * "755"), any other key a city name ("北京"); the code names the database file ("2000" for
 * "2000.db"). Without the asset both maps stay empty and only the national data answers.
 */
public class IndexMapLoader {
    static final String INDEX_ASSET = "yellowpage_index.txt";

    private final HashMap<String, String> phoneIndexMap = new HashMap<String, String>();
    private final HashMap<String, String> areaCodeIndexMap = new HashMap<String, String>();
    private boolean loaded = false;

    private static class InstanceHolder {
        static final IndexMapLoader instance = new IndexMapLoader();
    }

    public static IndexMapLoader getInstance() {
        return InstanceHolder.instance;
    }

    private IndexMapLoader() {
    }

    /**
     * City name to database code.
     */
    public synchronized HashMap<String, String> getPhoneIndexMap() throws OfflineDataException {
        load();
        return phoneIndexMap;
    }

    /**
     * Area code to database code.
     */
    public synchronized HashMap<String, String> getAreaCodeIndexMap() throws OfflineDataException {
        load();
        return areaCodeIndexMap;
    }

    private void load() throws OfflineDataException {
        if (loaded) {
            return;
        }
        loaded = true;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(AppContext2.getContext().getAssets().open(INDEX_ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                if (parts.length != 2 || parts[0].isEmpty()) {
                    continue;
                }
                if (Character.isDigit(parts[0].charAt(0))) {
                    areaCodeIndexMap.put(parts[0].trim(), parts[1].trim());
                } else {
                    phoneIndexMap.put(parts[0].trim(), parts[1].trim());
                }
            }
        } catch (IOException e) {
            // no index shipped: no city database can be chosen
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
    }
}
