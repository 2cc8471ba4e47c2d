/*
 * Wraps an X5 WebSettings so a web view can be configured from a JSON string as well as from code.
 * createAndApplayX5WebSetting builds the wrapper, treats each JSON key as the name of one of its
 * public one-argument methods and invokes it with the value. Most methods forward to the wrapped
 * object, many behind an SDK_INT check that drops the call or returns a fixed default on older
 * platforms. Enum settings are taken as int positions in the enum's values(), so JSON numbers can
 * select them. Three boolean flags live only in this wrapper.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.sdk.WebSettings;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TLWebSetting {

    /**
     * Log tag for the raw setting string the factory prints.
     */
    private static final String TAG = "TLWebSetting";

    /**
     * Every forwarding method goes through this reference, which is never null-checked; if it is
     * null, each forwarding call throws NullPointerException, while the three local flags still
     * work.
     */
    private WebSettings mX5WebSetting;
    /**
     * These three flags are only stored here and never passed to the X5 object; this one starts
     * true, the other two false. The JSON factory reaches them through their setters, e.g.
     * {"setPageStartBlockImage": false}.
     */
    private boolean     mPageStartBlockImage     = true;
    private boolean     mDifferentUrlShowInSamePager = false;
    private boolean     mReloadPageonInit = false;

    /**
     * Package-private, so code outside this package gets instances from the factory; nothing is
     * applied to the X5 object here.
     */
    TLWebSetting(WebSettings x5WebSetting) {
        mX5WebSetting = x5WebSetting;
    }

    public boolean getPageStartBlockImage() {
        return mPageStartBlockImage;
    }

    public void setPageStartBlockImage(boolean pageStartBlockImage) {
        mPageStartBlockImage = pageStartBlockImage;
    }

    public boolean getDifferentUrlShowInSamePager() {
        return mDifferentUrlShowInSamePager;
    }

    public void setDifferentUrlShowInSamePager(boolean differentUrlShowInSamePager) {
        mDifferentUrlShowInSamePager = differentUrlShowInSamePager;
    }

    public void setReloadPageonInit(boolean reloadPageonInit) {
        mReloadPageonInit = reloadPageonInit;
    }

    public boolean getReloadPageonInit() {
        return mReloadPageonInit;
    }

    /**
     * Always returns a wrapper, even on bad input: a null or empty settingStr, or text that is not
     * a JSON object, yields one with nothing applied. Otherwise each key must be the exact name of
     * a public method with one parameter, e.g. {"setSupportZoom": true, "setTextZoom": 120} calls
     * setSupportZoom(true) and setTextZoom(120) in key iteration order.
     */
    public static TLWebSetting createAndApplayX5WebSetting(WebSettings x5WebSetting,
            String settingStr) {
        TLWebSetting setting = new TLWebSetting(x5WebSetting);
        if (settingStr == null || TextUtils.isEmpty(settingStr)) {
            return setting;
        }
        DebugLog.logDebug(TAG, "TLWebSetting setting str = " + settingStr);
        JSONObject settingObj = null;
        try {
            settingObj = new JSONObject(settingStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure is only printed above, leaving settingObj null, so this returns the
        // untouched wrapper.
        if (settingObj == null) {
            return setting;
        }
        // Each key names a setter of this class, invoked with the value's type
        Iterator<String> it = settingObj.keys();
        // Each key is handled in its own try, so a failure on one key does not stop the keys after
        // it.
        while (it.hasNext()) {
            String key = it.next().toString();
            // An exception thrown inside the invoked method, such as
            // ArrayIndexOutOfBoundsException from an out-of-range enum index, arrives wrapped in
            // InvocationTargetException and is dropped like a missing method.
            try {
                // Dispatch follows the runtime type org.json produced. A Double such as 1.5, a
                // Long for an integer beyond int range, a nested object or array, or JSON null
                // matches no branch, and the key is skipped.
                Object o = settingObj.get(key);
                if (o instanceof String) {
                    String vString = settingObj.optString(key);
                    // getMethod finds only public methods whose single parameter type matches
                    // exactly, so a getter key such as "getTextZoom" or a misspelled name throws
                    // NoSuchMethodException and is ignored.
                    setting.getClass().getMethod(key,
                            String.class).invoke(setting, vString);
                } else if (o instanceof Integer) {
                    int vInt = settingObj.optInt(key);
                    // int is tried first, then long, so a JSON integer can also reach
                    // setAppCacheMaxSize(long): {"setAppCacheMaxSize": 8388608} finds no int
                    // overload and is retried with 8388608L.
                    try {
                        setting.getClass().getMethod(key,
                                Integer.TYPE).invoke(setting, vInt);
                    } catch (NoSuchMethodException e2) {
                        setting.getClass().getMethod(key,
                                Long.TYPE).invoke(setting, (long) vInt);
                    }
                } else if (o instanceof Boolean) {
                    // Booleans only match a primitive boolean parameter, not Boolean.
                    boolean vBool = settingObj.optBoolean(key);
                    setting.getClass().getMethod(key,
                            Boolean.TYPE).invoke(setting, vBool);
                }
            } catch (IllegalAccessException e1) {
                // Do nothing.
            } catch (InvocationTargetException e1) {
                // Do nothing.
            } catch (NoSuchMethodException e1) {
                // Do nothing.
            } catch (JSONException e) {
                // The key comes from keys(), so get() finds it; the catch is there because get()
                // declares JSONException.
                e.printStackTrace();
            }
        }
        // Returned whether or not any key applied; the result does not say which keys took effect.
        return setting;
    }

    public void setNavDump(boolean value) {
        mX5WebSetting.setNavDump(value);
    }

    /**
     * Reads with no platform check and under this wrapper's monitor, which only orders it against
     * the other synchronized methods here.
     */
    public synchronized int getMixedContentMode() {
        return mX5WebSetting.getMixedContentMode();
    }

    public boolean getNavDump() {
        return mX5WebSetting.getNavDump();
    }

    public void setSupportZoom(boolean support) {
        mX5WebSetting.setSupportZoom(support);
    }

    public boolean supportZoom() {
        return mX5WebSetting.supportZoom();
    }

    @TargetApi(android.os.Build.VERSION_CODES.DONUT)
    public void setBuiltInZoomControls(boolean enabled) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            mX5WebSetting.setBuiltInZoomControls(enabled);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.DONUT)
    public boolean getBuiltInZoomControls() {
        // Below the checked level this reports false without asking X5, so false can mean either
        // unsupported or switched off; the other guarded boolean getters follow the same rule.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE
                ? mX5WebSetting.getBuiltInZoomControls() : false;
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public void setDisplayZoomControls(boolean enabled) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mX5WebSetting.setDisplayZoomControls(enabled);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public boolean getDisplayZoomControls() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                ? mX5WebSetting.getDisplayZoomControls() : false;
    }

    @TargetApi(android.os.Build.VERSION_CODES.DONUT)
    public void setAllowFileAccess(boolean allow) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            mX5WebSetting.setAllowFileAccess(allow);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.DONUT)
    public boolean getAllowFileAccess() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE
                ? mX5WebSetting.getAllowFileAccess() : false;
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public void setAllowContentAccess(boolean allow) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mX5WebSetting.setAllowContentAccess(allow);
        }
    }

    /**
     * The int goes to X5 unchanged, as its own mode constant rather than an enum index; below
     * LOLLIPOP it is dropped.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public void setMixedContentMode(int mixedContentMode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mX5WebSetting.setMixedContentMode(mixedContentMode);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public boolean getAllowContentAccess() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                ? mX5WebSetting.getAllowContentAccess() : false;
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public void setLoadWithOverviewMode(boolean overview) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            mX5WebSetting.setLoadWithOverviewMode(overview);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public boolean getLoadWithOverviewMode() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1
                ? mX5WebSetting.getLoadWithOverviewMode() : false;
    }

    @Deprecated
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public void setEnableSmoothTransition(boolean transition) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mX5WebSetting.setEnableSmoothTransition(transition);
        }
    }

    @Deprecated
    public boolean enableSmoothTransition() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
                ? mX5WebSetting.enableSmoothTransition() : false;
    }

    @Deprecated
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        mX5WebSetting.setUseWebViewBackgroundForOverscrollBackground(view);
    }

    @Deprecated
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mX5WebSetting.getUseWebViewBackgroundForOverscrollBackground();
    }

    public void setSaveFormData(boolean save) {
        mX5WebSetting.setSaveFormData(save);
    }

    public boolean getSaveFormData() {
        return mX5WebSetting.getSaveFormData();
    }

    public void setSavePassword(boolean save) {
        mX5WebSetting.setSavePassword(save);
    }

    public boolean getSavePassword() {
        return mX5WebSetting.getSavePassword();
    }

    /**
     * Below HONEYCOMB the zoom value is discarded; being synchronized, a set here cannot overlap
     * getTextZoom on the same wrapper.
     */
    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    synchronized public void setTextZoom(int textZoom) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mX5WebSetting.setTextZoom(textZoom);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    synchronized public int getTextZoom() {
        // Below ICE_CREAM_SANDWICH this returns 0 without calling X5.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? mX5WebSetting.getTextZoom() : 0;
    }

    /**
     * The int is a position in TextSize.values(), not a size in points: setTextSize(2) selects the
     * third declared constant. A negative or too-large index throws
     * ArrayIndexOutOfBoundsException; through the JSON factory that exception is swallowed.
     */
    public void setTextSize(int textSize) {
        WebSettings.TextSize[] textSizes = WebSettings.TextSize.values();
        WebSettings.TextSize targetTextSize = textSizes[textSize];
        mX5WebSetting.setTextSize(targetTextSize);
    }

    /**
     * Returns the enum constant rather than the index setTextSize takes; its ordinal() is the
     * number to pass back.
     */
    public WebSettings.TextSize getTextSize() {
        return mX5WebSetting.getTextSize();
    }

    /**
     * Same index-to-enum mapping as setTextSize, applied only from ECLAIR_MR1 up; below that the
     * index is never read, so an out-of-range value does not throw.
     */
    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public void setDefaultZoom(int defaultZoom) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            WebSettings.ZoomDensity[] zoomDensity = WebSettings.ZoomDensity.values();
            WebSettings.ZoomDensity targetZoomDensity = zoomDensity[defaultZoom];
            mX5WebSetting.setDefaultZoom(targetZoomDensity);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public WebSettings.ZoomDensity getDefaultZoom() {
        // Falls back to MEDIUM rather than null below ECLAIR_MR1, so callers always get a
        // constant.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1
                ? mX5WebSetting.getDefaultZoom() : WebSettings.ZoomDensity.MEDIUM;
    }

    public void setLightTouchEnabled(boolean enabled) {
        mX5WebSetting.setLightTouchEnabled(enabled);
    }

    public boolean getLightTouchEnabled() {
        return mX5WebSetting.getLightTouchEnabled();
    }

    /**
     * Calls a different X5 method from setUserAgentString and has no platform check; the JSON
     * factory can reach both, since each takes one String.
     */
    public void setUserAgent(String ua) {
        mX5WebSetting.setUserAgent(ua);
    }

    @TargetApi(android.os.Build.VERSION_CODES.DONUT)
    public String getUserAgentString() {
        // Returns null below CUPCAKE instead of reading X5.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE
                ? mX5WebSetting.getUserAgentString() : null;
    }

    @TargetApi(android.os.Build.VERSION_CODES.DONUT)
    public void setUserAgentString(String ua) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            mX5WebSetting.setUserAgentString(ua);
        }
    }

    public void setUseWideViewPort(boolean use) {
        mX5WebSetting.setUseWideViewPort(use);
    }

    synchronized public boolean getUseWideViewPort() {
        return mX5WebSetting.getUseWideViewPort();
    }

    public void setSupportMultipleWindows(boolean support) {
        mX5WebSetting.setSupportMultipleWindows(support);
    }

    synchronized public boolean supportMultipleWindows() {
        return mX5WebSetting.supportMultipleWindows();
    }

    /**
     * Index into LayoutAlgorithm.values() as in setTextSize, with no platform check;
     * getLayoutAlgorithm returns the constant, whose ordinal() is the value to pass back.
     */
    public void setLayoutAlgorithm(int layoutAlgorithm) {
        WebSettings.LayoutAlgorithm[] layoutAlgorithms = WebSettings.LayoutAlgorithm.values();
        WebSettings.LayoutAlgorithm targetLayoutAlgorithms = layoutAlgorithms[layoutAlgorithm];
        mX5WebSetting.setLayoutAlgorithm(targetLayoutAlgorithms);
    }

    synchronized public WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mX5WebSetting.getLayoutAlgorithm();
    }

    /**
     * From here through getDefaultFixedFontSize every method is synchronized on this wrapper, so
     * reads and writes of these font values through one wrapper do not overlap.
     */
    synchronized public void setStandardFontFamily(String font) {
        mX5WebSetting.setStandardFontFamily(font);
    }

    synchronized public String getStandardFontFamily() {
        return mX5WebSetting.getStandardFontFamily();
    }

    synchronized public void setFixedFontFamily(String font) {
        mX5WebSetting.setFixedFontFamily(font);
    }

    synchronized public String getFixedFontFamily() {
        return mX5WebSetting.getFixedFontFamily();
    }

    synchronized public void setSansSerifFontFamily(String font) {
        mX5WebSetting.setSansSerifFontFamily(font);
    }

    synchronized public String getSansSerifFontFamily() {
        return mX5WebSetting.getSansSerifFontFamily();
    }

    synchronized public void setSerifFontFamily(String font) {
        mX5WebSetting.setSerifFontFamily(font);
    }

    synchronized public String getSerifFontFamily() {
        return mX5WebSetting.getSerifFontFamily();
    }

    synchronized public void setCursiveFontFamily(String font) {
        mX5WebSetting.setCursiveFontFamily(font);
    }

    synchronized public String getCursiveFontFamily() {
        return mX5WebSetting.getCursiveFontFamily();
    }

    synchronized public void setFantasyFontFamily(String font) {
        mX5WebSetting.setFantasyFontFamily(font);
    }

    synchronized public String getFantasyFontFamily() {
        return mX5WebSetting.getFantasyFontFamily();
    }

    /**
     * Sizes go to X5 unchanged; no range check is done here.
     */
    synchronized public void setMinimumFontSize(int size) {
        mX5WebSetting.setMinimumFontSize(size);
    }

    synchronized public int getMinimumFontSize() {
        return mX5WebSetting.getMinimumFontSize();
    }

    synchronized public void setMinimumLogicalFontSize(int size) {
        mX5WebSetting.setMinimumLogicalFontSize(size);
    }

    synchronized public int getMinimumLogicalFontSize() {
        return mX5WebSetting.getMinimumLogicalFontSize();
    }

    synchronized public void setDefaultFontSize(int size) {
        mX5WebSetting.setDefaultFontSize(size);
    }

    synchronized public int getDefaultFontSize() {
        return mX5WebSetting.getDefaultFontSize();
    }

    synchronized public void setDefaultFixedFontSize(int size) {
        mX5WebSetting.setDefaultFixedFontSize(size);
    }

    synchronized public int getDefaultFixedFontSize() {
        return mX5WebSetting.getDefaultFixedFontSize();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mX5WebSetting.setLoadsImagesAutomatically(flag);
    }

    synchronized public boolean getLoadsImagesAutomatically() {
        return mX5WebSetting.getLoadsImagesAutomatically();
    }

    /**
     * Forwarded directly; mPageStartBlockImage is a separate value and is neither read nor changed
     * by this call.
     */
    public void setBlockNetworkImage(boolean flag) {
        mX5WebSetting.setBlockNetworkImage(flag);
    }

    synchronized public boolean getBlockNetworkImage() {
        return mX5WebSetting.getBlockNetworkImage();
    }

    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    synchronized public void setBlockNetworkLoads(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            mX5WebSetting.setBlockNetworkLoads(flag);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    synchronized public boolean getBlockNetworkLoads() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO
                ? mX5WebSetting.getBlockNetworkLoads() : false;
    }

    @Deprecated
    public void setJavaScriptEnabled(boolean flag) {
        mX5WebSetting.setJavaScriptEnabled(flag);
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mX5WebSetting.setAllowUniversalAccessFromFileURLs(flag);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mX5WebSetting.setAllowFileAccessFromFileURLs(flag);
        }
    }

    @Deprecated
    public void setPluginsEnabled(boolean flag) {
        mX5WebSetting.setPluginsEnabled(flag);
    }

    /**
     * Index into PluginState.values(), read only at FROYO and above, like setDefaultZoom.
     */
    @Deprecated
    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    synchronized public void setPluginState(int state) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            WebSettings.PluginState[] pluginStates = WebSettings.PluginState.values();
            WebSettings.PluginState targetPluginState = pluginStates[state];
            mX5WebSetting.setPluginState(targetPluginState);
        }
    }

    @Deprecated
    synchronized public void setPluginsPath(String pluginsPath) {
        mX5WebSetting.setPluginsPath(pluginsPath);
    }

    @Deprecated
    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
    public void setDatabasePath(String databasePath) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
            mX5WebSetting.setDatabasePath(databasePath);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
    public void setGeolocationDatabasePath(String databasePath) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
            mX5WebSetting.setGeolocationDatabasePath(databasePath);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public void setAppCacheEnabled(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            mX5WebSetting.setAppCacheEnabled(flag);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public void setAppCachePath(String appCachePath) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            mX5WebSetting.setAppCachePath(appCachePath);
        }
    }

    /**
     * The only long-parameter setter here, reached from JSON through the factory's int-then-long
     * fallback.
     */
    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            mX5WebSetting.setAppCacheMaxSize(appCacheMaxSize);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
    public void setDatabaseEnabled(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
            mX5WebSetting.setDatabaseEnabled(flag);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    public void setDomStorageEnabled(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            mX5WebSetting.setDomStorageEnabled(flag);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR_MR1)
    synchronized public boolean getDomStorageEnabled() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1 ?
                mX5WebSetting.getDomStorageEnabled() : false;
    }

    /**
     * Returns null below ECLAIR without reading X5.
     */
    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
    synchronized public String getDatabasePath() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR
                ? mX5WebSetting.getDatabasePath() : null;
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
    synchronized public boolean getDatabaseEnabled() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR
                ? mX5WebSetting.getDatabaseEnabled() : false;
    }

    @TargetApi(android.os.Build.VERSION_CODES.ECLAIR)
    public void setGeolocationEnabled(boolean flag) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
            mX5WebSetting.setGeolocationEnabled(flag);
        }
    }

    synchronized public boolean getJavaScriptEnabled() {
        return mX5WebSetting.getJavaScriptEnabled();
    }

    synchronized public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mX5WebSetting.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    synchronized public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mX5WebSetting.getJavaScriptCanOpenWindowsAutomatically();
    }

    synchronized public void setDefaultTextEncodingName(String encoding) {
        mX5WebSetting.setDefaultTextEncodingName(encoding);
    }

    synchronized public String getDefaultTextEncodingName() {
        return mX5WebSetting.getDefaultTextEncodingName();
    }

    /**
     * Static, so it needs no wrapper or X5 instance, and returns null below JELLY_BEAN_MR1. The
     * factory's getMethod can see it, but its Context parameter matches none of the three probed
     * types, so a JSON key of this name is skipped.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static String getDefaultUserAgent(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                ? WebSettings.getDefaultUserAgent(context) : null;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean getMediaPlaybackRequiresUserGesture() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return mX5WebSetting.getMediaPlaybackRequiresUserGesture();
        }
        return false;
    }

    /**
     * Dropped below JELLY_BEAN_MR1, the same level below which the getter returns false.
     */
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mX5WebSetting.setMediaPlaybackRequiresUserGesture(require);
        }
    }

    public void setNeedInitialFocus(boolean flag) {
        mX5WebSetting.setNeedInitialFocus(flag);
    }

    /**
     * Index into RenderPriority.values() with no platform check; an out-of-range value throws
     * before X5 is called.
     */
    public void setRenderPriority(int renderPriority) {
        WebSettings.RenderPriority[] renderPriorities = WebSettings.RenderPriority.values();
        WebSettings.RenderPriority targetrenderPriorities = renderPriorities[renderPriority];
        mX5WebSetting.setRenderPriority(targetrenderPriorities);
    }

    /**
     * Unlike the enum-backed setters, the mode int is forwarded as is, so it is X5's cache-mode
     * constant rather than an array position; getCacheMode returns the same int form.
     */
    public void setCacheMode(int mode) {
        mX5WebSetting.setCacheMode(mode);
    }

    public int getCacheMode() {
        return mX5WebSetting.getCacheMode();
    }
}
