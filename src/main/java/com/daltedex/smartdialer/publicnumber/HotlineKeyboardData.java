/*
 * Loads a hotline catalogue, stored as one JSON object per line, into in-memory tables and answers
 * lookups by phone, city and mobile type. openDataFile copies the source data into a private file
 * the first time and records its name in a preference; loadLocally parses that file into typed and
 * default entries. hasEntry, getName and getService resolve a key first by scanning the typed keys
 * in file order, then through the default table keyed by phone plus city. Each entry keeps its
 * line position, so getService can reread the same private file and return that line's "service"
 * object. HotlineRouteMapper turns navigator nodes into hint text, a URL and a web link
 * configuration.
 */
package com.daltedex.smartdialer.publicnumber;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.VisualKeyboardData;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.VisualKeyboard;
import com.daltedex.common.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotlineKeyboardData {
    /**
     * Typed entries, looked up only with a key instance taken from orderedKeys; findKey returns
     * that stored instance, so the map finds it by reference.
     */
    private static HashMap<ServiceKey, KeyboardEntry> typedEntries = new HashMap<>();
    /**
     * Entries whose mobile_type is "default", keyed by phone and city joined with no separator,
     * for example "123" and "X" give "123X".
     */
    private static HashMap<String, KeyboardEntry> defaultEntries = new HashMap<>();
    /**
     * Typed keys in file order; findKey scans this list, so the earliest matching line wins.
     */
    private static ArrayList<ServiceKey> orderedKeys = new ArrayList<>();
    /**
     * Set only after a load that opened the data file, so ensureLoaded keeps retrying while no
     * file can be opened.
     */
    private static volatile boolean loaded = false;
    public static void ensureLoaded() {
        if (loaded) {
            return;
        }
        long s = System.currentTimeMillis();
        loadLocally();
        DebugLog.logInfo("VisualKeyboard", "cost:"+(System.currentTimeMillis()-s));
    }
    /**
     * Rebuilds all three tables from scratch, so callers never see old and new entries mixed;
     * synchronized with the lookup methods.
     */
    public static synchronized void loadLocally() {
        DebugLog.logInfo("VisualKeyboard", "load data locally");
        typedEntries.clear();
        defaultEntries.clear();
        orderedKeys.clear();
        // Must be set before any matching, because a stored key whose city equals this label
        // matches every city.
        ServiceKey.noCityLabel = AppContext2.getContext().getString(R.string.visual_keyboard_no_city);
        FileInputStream is = openDataFile();
        String line;
        if (is != null) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                // Counts every line, default or typed, so an entry's index equals its zero-based
                // line number in the file.
                int index = 0;
                while ((line = br.readLine()) != null) {
                    JSONObject j = new JSONObject(line);
                    String phone = j.getString("phone");
                    String name = j.getString("name");
                    String city = j.getString("city");
                    // A missing mobile_type means "regular", which typeMatches treats as matching
                    // any type.
                    String mobileType = "regular";
                    if (j.has("mobile_type"))
                        mobileType = j.getString("mobile_type");
                    String intro = "normal";
                    if (j.has("intro_flag")) {
                        intro = j.getString("intro_flag");
                    }
                    // hasIntro is true for any intro_flag other than "normal"; an absent flag
                    // counts as "normal" and gives false.
                    KeyboardEntry e = new KeyboardEntry(name, !intro.equals("normal"), index);
                    if ("default".equals(mobileType)) {
                        defaultEntries.put(phone + city, e);
                    } else {
                        ServiceKey key = new ServiceKey(phone, city, mobileType);
                        typedEntries.put(key, e);
                        orderedKeys.add(key);
                    }
                    index++;
                }
            } catch (FileNotFoundException e) {
            } catch (JSONException e) {
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // close quietly
                    }
                }
            }
            loaded = true;
        }
    }

    /*
    Copies the hotline data from the web pages folder (or from the assets when that file is empty)
    into a private file once, then opens that private file.
     */
    private static FileInputStream openDataFile() {
        // Returns null when no private file name is recorded or the recorded file cannot be
        // opened; callers check for that.
        FileInputStream is = null;
        InputStream inStream = null;
        FileOutputStream o = null;
        StringBuffer sb = null;
        String fileName = null;
        String str = "";
        // Copies only while the preference is empty; once a file name is stored, later calls go
        // straight to opening it.
        if (TextUtils.isEmpty(PrefUtil.getKeyString("hotline_keyboard_data", ""))) {
            try {
                inStream = new FileInputStream(AppContext2.getContext().getFilesDir().getPath() + "/webpages/yellowpage_hotline_daoliu.json");
                DebugLog.logInfo("alex.lee file dir", AppContext2.getContext().getFilesDir().getPath());
                BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
                sb = new StringBuffer();
                while ((str = br.readLine()) != null)
                    sb.append(str).append("\n");
                // An empty web pages copy, one with no lines at all, falls back to the bundled
                // asset of the same name.
                if ("".equals(sb.toString())) {
                    inStream.close();
                    inStream = AppContext2.getContext().getAssets().open("webpages/yellowpage_hotline_daoliu.json");
                    BufferedReader abr = new BufferedReader(new InputStreamReader(inStream));
                    while ((str = abr.readLine()) != null)
                        sb.append(str).append("\n");
                }
                fileName = "yellowpage_hotline_daoliu.json";
                o = AppContext2.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                o.write(sb.toString().getBytes());
                o.flush();
                // Recorded only after the write succeeds; if reading or writing throws, the
                // preference stays empty and the copy is tried again next call.
                PrefUtil.setKey("hotline_keyboard_data", fileName);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inStream != null)
                        inStream.close();
                    if (o != null)
                        o.close();
                } catch (IOException e) {
                    // close quietly
                }
            }
        }
        // Read again, rather than reusing the local name, so a file recorded by an earlier call is
        // also picked up.
        fileName = PrefUtil.getKeyString("hotline_keyboard_data", "");
        if (!TextUtils.isEmpty(fileName)) {

            try {
                is = AppContext2.getContext().openFileInput(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return is;
    }

    /**
     * True when a typed key matches or the default table has the same phone and city; a match also
     * sets VisualKeyboard.isDaoliu as a side effect.
     */
    public static synchronized boolean hasEntry(ServiceKey serviceKey) {
        ServiceKey key = findKey(serviceKey);
        boolean has = key != null || defaultEntries.containsKey(serviceKey.phone + serviceKey.city);
        if (has) {
            VisualKeyboard.isDaoliu = true;
        }
        return has;
    }

    /**
     * Calls equals on the stored key, not the argument, so the stored key's city label and
     * pipe-separated types act as the pattern and the argument supplies concrete values.
     */
    private static ServiceKey findKey(ServiceKey key) {
        if (orderedKeys != null) {
            for (ServiceKey k : orderedKeys) {
                if (k.equals(key)) {
                    return k;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string when neither the typed keys nor the default table match.
     */
    public static synchronized String getName(ServiceKey key) {
        ServiceKey matched = findKey(key);
        String defaultKey = key.phone + key.city;
        return matched != null ? typedEntries.get(matched).name :
            defaultEntries.containsKey(defaultKey) ? defaultEntries.get(defaultKey).name : "";
    }

    /**
     * Yields an empty JSONObject when nothing matches, the file cannot be opened, or the line
     * cannot be read or parsed.
     */
    public static synchronized JSONObject getService(ServiceKey key) {
        JSONObject service = new JSONObject();
        ServiceKey matched = findKey(key);
        String defaultKey = key.phone + key.city;
        // Typed matches take priority over default entries; -1 marks no match and skips the file
        // read.
        int index = matched != null ? typedEntries.get(matched).index :
            defaultEntries.containsKey(defaultKey) ? defaultEntries.get(defaultKey).index : -1;
        if (index >= 0) {
            FileInputStream is = null;
            is = HotlineKeyboardData.openDataFile();

            if (is == null)
                return service;
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                // Skips index lines so the next read returns the entry's own line, e.g. index 2
                // skips two lines and parses the third; this depends on the file not changing
                // since loadLocally.
                for (int i = 0; i < index; ++i) {
                    br.readLine();
                }
                String line = br.readLine();
                JSONObject j = new JSONObject(line);
                service = j.getJSONObject("service");
            } catch (Exception ignored) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                        // close quietly
                    }
                }
            }
        }
        return service;
    }

    /**
     * Maps keypad keys on a service navigator to text and links taken from the current node's
     * children.
     */
    public static class HotlineRouteMapper extends VisualKeyboardData.ServiceNavigator {

        public HotlineRouteMapper(JSONObject root) {
            super(root);
        }

        @Override
        public String getHint(String key) {
            String text = "";
            // Away from the root, "*" is reserved for returning to the previous level and never
            // reads a child.
            if ("*".equals(key) && !isAtRoot()) {
                return VisualKeyboard.backToPreviousText;
            }
            // Keys without a child, or a child without "activity", give an empty hint.
            if (childrenByKey.containsKey(key)) {
                try {
                    text = childrenByKey.get(key).getString("activity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        public String getExtra(String key) {
            // Returns the child's "url" field, or an empty string when the key has no child or the
            // field is missing.
            String path = "";
            if ("*".equals(key) && !isAtRoot()) {
                return VisualKeyboard.backToPreviousText;
            }
            if (childrenByKey.containsKey(key)) {
                try {
                    path = childrenByKey.get(key).getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return path;
        }

        public WebLinkConfig buildElement(String key) {
            String url = getExtra(key);
            // Filled only for the two special URLs below; for any other URL the config keeps this
            // empty list.
            ArrayList<String> nativeParams = new ArrayList<String>();
            WebLinkConfig config = new WebLinkConfig(url, "", "", nativeParams,
                true, true, null, false, null, false, false);
            // Exact string comparisons select one of two fixed configurations; any other URL keeps
            // the plain config built just above.
            if ("http://hub.provider.example/native_index/redirect".equals(url)) {
                if (childrenByKey.containsKey(key)) {
                    JSONArray params = childrenByKey.get(key).optJSONArray("nativeParams");
                    if (params != null) {
                        for (int i = 0; i < params.length(); ++i) {
                            // Non-string or empty array elements become empty strings through
                            // optString and are skipped.
                            String p = params.optString(i);
                            if (!TextUtils.isEmpty(p)) {
                                nativeParams.add(p);
                            }
                        }
                    }
                }
                // Replaces the plain config with a fixed query string, title and back-prompt text
                // while keeping the collected native parameters.
                config = new WebLinkConfig(url, "", "type=waimai", nativeParams, true, true,
                    "淘点点", false, "不想继续订外卖了?\n返回上一页请点顶部返回.", false, false);
            } else if ("http://pages.provider.example/page/dianping.html".equals(url)) {
                if (childrenByKey.containsKey(key)) {
                    JSONArray params = childrenByKey.get(key).optJSONArray("nativeParams");
                    if (params != null) {
                        for (int i = 0; i < params.length(); ++i) {
                            String p = params.optString(i);
                            if (!TextUtils.isEmpty(p)) {
                                nativeParams.add(p);
                            }
                        }
                    }
                }
                // Same parameter collection as above, but with a fixed classify and category query
                // and a title.
                config = new WebLinkConfig(url, "", "classify=休闲娱乐&category=文化场馆,酒吧,KTV", nativeParams,
                    true, true, "休闲娱乐", true, null, false, false);
            }
            return config;
        }
    }

    public static class ServiceKey {
        String phone;
        String city;
        String mobileType;
        /**
         * Shared label meaning "no city"; set by loadLocally from resources before keys are
         * compared.
         */
        public static String noCityLabel;

        public ServiceKey(String phone, String city, String mobileType) {
            this.phone = phone;
            this.city = city;
            this.mobileType = mobileType;
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || (!(other instanceof ServiceKey))) {
                return false;
            }
            ServiceKey key = (ServiceKey)other;
            // Phone must match exactly; city and type are checked against this key's own values,
            // so a.equals(b) can differ from b.equals(a).
            return key.phone.equals(phone) && cityMatches(key) && typeMatches(key);
        }

        private boolean cityMatches(ServiceKey target) {
            // This key matches every city when its own city is the no-city label.
            return city.equals(noCityLabel) || city.equals(target.city);
        }
        private boolean typeMatches(ServiceKey target) {
            // A non-regular type is a pipe-separated list, e.g. "a|b" matches a target whose type
            // is "b" but not one whose type is "c"; "regular" matches any target type.
            if (!"regular".equals(mobileType)) {
                String[] types = mobileType.split("\\|");
                for (String t : types) {
                    if (t.equals(target.mobileType)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * One catalogue line: display name, intro flag, and the line number getService uses to reread
     * it.
     */
    public static class KeyboardEntry {
        String name;
        boolean hasIntro;
        int index;
        public KeyboardEntry(String name, boolean intro, int index) {
            this.name = name;
            this.hasIntro = intro;
            this.index = index;
        }
    }
}
