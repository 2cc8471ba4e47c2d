/*
 * Describes how a web link is opened: target and local URLs, parameters, and display and behaviour
 * flags. It is built through a chain of constructors or from JSON by parse. The shorter
 * constructors delegate to the full one with fixed defaults, except the one- and four-argument
 * forms, which set only a few fields and leave the rest at Java defaults. Defaults differ by path:
 * parse treats a missing needWrap or needTitle as true, while the one-argument form leaves
 * needTitle false.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebLinkConfig {
    public String url;
    public String localUrl;
    public String params;
    public ArrayList<String> nativeParams;
    public boolean needWrap;
    public boolean external;
    public String titleBar;
    public boolean navigateBar;
    public String quitAlert;
    public boolean needLogin;
    public boolean needSign;
    public boolean needTitle;
    public boolean screenSelfAdjust;
    public boolean screenFull;
    public boolean backOnceQuitConfirm;
    public String extraUniqueItemType;
    public String extraShortcutIcon;
    public String extraShortcutName;
    public boolean showFloatingView;
    public boolean hardwareAccelerated;
    public String extraWebviewSetting;
    public boolean needShortcut;

    /**
     * Takes 19 values and passes needShortcut false, hardwareAccelerated false and
     * extraWebviewSetting null to the full constructor, in the full constructor's parameter order.
     */
    public WebLinkConfig(String url, String local, String params, ArrayList<String> nativeParams, boolean needWrap, boolean external,
                         String titleBar, boolean navigateBar, String quitAlert, boolean needLogin, boolean needSign, boolean needTitle,
                         boolean screenSelfAdjust, boolean screenFull, boolean backOnceQuitConfirm, String extraUniqueItemType, String extraShortcutIcon, String extraShortcutName, boolean showFloatingView) {
        this(url, local, params, nativeParams, needWrap, external, titleBar, navigateBar, quitAlert, needLogin, needSign,
                needTitle, screenSelfAdjust, screenFull, backOnceQuitConfirm, extraUniqueItemType, extraShortcutIcon, extraShortcutName, false, showFloatingView, false, null);
    }


    /**
     * Adds needTitle true and false for screenSelfAdjust, screenFull, backOnceQuitConfirm and
     * showFloatingView. The item-type and shortcut extras are null.
     */
    public WebLinkConfig(String url, String local, String params, ArrayList<String> nativeParams,
                         boolean needWrap, boolean external, String titleBar, boolean navigateBar, String quitAlert, boolean needLogin, boolean needSign) {
        this(url, local, params, nativeParams, needWrap, external, titleBar, navigateBar, quitAlert, needLogin, needSign,
                true, false, false, false, null, null, null, false);
    }

    /**
     * Uses a new empty nativeParams list with needWrap and needTitle true. Every other flag is
     * false and every other string null.
     */
    public WebLinkConfig(String url, String local, String params) {
        this(url, local, params, new ArrayList<String>(), true, false, null, false, null, false, false,
                true, false, false, false, null, null, null, false);
    }

    /**
     * Sets only url and needWrap false. nativeParams stays null and needTitle false, unlike the
     * three-argument form.
     */
    public WebLinkConfig(String url) {
        this.url = url;
        this.needWrap = false;
    }

    /**
     * Sets only these four fields; all others keep the Java defaults of null or false.
     */
    public WebLinkConfig(String url, ArrayList<String> nativeParams, boolean needWrap, boolean needTitle) {
        this.url = url;
        this.nativeParams = nativeParams;
        this.needWrap = needWrap;
        this.needTitle = needTitle;
    }

    public WebLinkConfig(String url, String localUrl, String params, ArrayList<String> nativeParams, boolean needWrap, boolean external, String titleBar, boolean navigateBar,
                          String quitAlert, boolean needLogin, boolean needSign, boolean needTitle, boolean screenSelfAdjust,
                          boolean screenFull, boolean backOnceQuitConfirm, String extraUniqueItemType, String extraShortcutIcon, String extraShortcutName, boolean needShortcut, boolean showFloatingView, boolean hardwareAccelerated, String extraWebviewSetting) {
        this.url = url;
        this.localUrl = localUrl;
        this.params = params;
        this.nativeParams = nativeParams;
        this.needWrap = needWrap;
        this.external = external;
        this.titleBar = titleBar;
        this.navigateBar = navigateBar;
        this.quitAlert = quitAlert;
        this.needLogin = needLogin;
        this.needSign = needSign;
        this.needTitle = needTitle;
        this.screenSelfAdjust = screenSelfAdjust;
        this.screenFull = screenFull;
        this.backOnceQuitConfirm = backOnceQuitConfirm;
        this.extraUniqueItemType = extraUniqueItemType;
        this.extraShortcutIcon = extraShortcutIcon;
        this.extraShortcutName = extraShortcutName;
        this.needShortcut = needShortcut;
        this.showFloatingView = showFloatingView;
        this.hardwareAccelerated = hardwareAccelerated;
        this.extraWebviewSetting = extraWebviewSetting;
    }

    /**
     * Returns null for a null object. Missing string keys become empty strings, not null, so
     * callers see "" for an absent localUrl, params or titleBar. needWrap and needTitle default to
     * true when absent, and every other flag defaults to false.
     */
    public static WebLinkConfig parse(JSONObject obj) {
        if (obj == null) {
            return null;
        } else {
            String url = obj.optString("url");
            String localUrl = obj.optString("localUrl");
            String params = obj.optString("params");
            JSONArray nativeParamsJson = obj.optJSONArray("nativeParams");
            ArrayList<String> nativeParams = new ArrayList<String>();
            if (nativeParamsJson instanceof JSONArray) {
                // Empty or missing entries are skipped, and non-string values are kept in their
                // string form, so ["a", "", 5] gives ["a", "5"].
                for (int index = 0; index < nativeParamsJson.length(); index++) {
                    String item = nativeParamsJson.optString(index);
                    if (!TextUtils.isEmpty(item)) {
                        nativeParams.add(item);
                    }
                }
            }
            boolean needWrap = obj.optBoolean("needWrap", true);
            boolean external = obj.optBoolean("external");
            String titleBar = obj.optString("titleBar");
            boolean navigateBar =  obj.optBoolean("navigateBar");
            String quitAlert = obj.optString("quitAlert");
            boolean needLogin = obj.optBoolean("needLogin");
            boolean needSign = obj.optBoolean("needSign");
            boolean needTitle = obj.optBoolean("needTitle", true);
            boolean screenSelfAdjust = obj.optBoolean("screenSelfAdjust");
            boolean hardwareAccelerated = obj.optBoolean("hardwareAccelerated", false);
            boolean screenFull = obj.optBoolean("screenFull");
            boolean backOnceQuitConfirm = obj.optBoolean("backOnceQuitConfirm");
            String extraWebviewSetting = obj.optString("extraWebviewSetting");
            boolean showFloatingView = obj.optBoolean("showFloatingView", false);
            boolean needShortcut = obj.optBoolean("needShortcut");
            String extraUniqueItemType = obj.optString("extraUniqueItemType");
            String extraShortcutIcon = obj.optString("extraShortcutIcon");
            String extraShortcutName = obj.optString("extraShortcutName");

            WebLinkConfig linkConfig = new WebLinkConfig(url, localUrl, params, nativeParams, needWrap, external, titleBar, navigateBar, quitAlert, needLogin,
                    needSign, needTitle, screenSelfAdjust, screenFull, backOnceQuitConfirm, extraUniqueItemType, extraShortcutIcon, extraShortcutName, needShortcut, showFloatingView, hardwareAccelerated, extraWebviewSetting);
            return linkConfig;
        }
    }
}
