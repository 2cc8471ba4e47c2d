package com.daltedex.presentation.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Xml;

import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.ExitAppToast;
import com.daltedex.presentation.service.toast.ExtensionStaticToast;
import com.daltedex.presentation.service.toast.FullscreenToast;
import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.presentation.service.toast.ToolbarToast;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-app presentation service. It reads the promo configuration (tp_promo.xml in the app's
 * files unless the app names another), whose elements are
 * {@code <toast type="toolbar" id=".." tag=".." display=".." description=".." image=".." .../>}
 * and {@code <guidepoint channel=".." type="1" number="3"/>}, and hands out, for each kind of
 * toast, the first one that is in its time window, that the app allows ({@link
 * INativeAppInfo#canToastShow}) and that was not closed or cleaned yet. What the app reports
 * (shown, clicked, closed, cleaned ...) is kept in the service's preferences. Once the
 * configuration is read, the app gets the broadcast MESSAGE_READY, and CHECK_DUMMY_TOAST when it
 * holds a dummy toast (data for the app, such as its call-back numbers).
 */
public class PresentationManager {
    private static final String SDK_VERSION = "1.0";
    private static final String PREFS = "presentation_sdk";
    private static final String DEFAULT_CONFIG = "tp_promo.xml";

    private static Context context;
    private static SharedPreferences prefs;
    private static INativeAppInfo appInfo;
    private static IActionDriver actionDriver;
    private static IMessageDriver messageDriver;
    private static String authToken;
    private static int pushService;
    private static final List<PresentToast> toasts = new ArrayList<PresentToast>();
    private static final Map<String, int[]> guidePoints = new HashMap<String, int[]>();

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static synchronized void initialize(Context ctx) {
        context = ctx;
        prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setThirdpartyPushService(int service) {
        pushService = service;
    }

    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static void onUserTokenUpdated(String token) {
        authToken = token;
    }

    public static void setMessageDriver(IMessageDriver driver) {
        messageDriver = driver;
    }

    /** Reads the configuration; from now on toasts are handed out, and the app is told so. */
    public static synchronized void startWork(INativeAppInfo info, IActionDriver driver) {
        appInfo = info;
        actionDriver = driver;
        toasts.clear();
        guidePoints.clear();
        if (context == null) {
            return;
        }
        String path = info.getLocalConfigPath();
        File file = path != null ? new File(path) : context.getFileStreamPath(DEFAULT_CONFIG);
        if (file.exists()) {
            loadConfig(file);
        }
        if (driver != null) {
            driver.contentUpdated();
        }
        context.sendBroadcast(new Intent("com.daltedex.presentation.action.MESSAGE_READY")
                .setPackage(context.getPackageName()));
        if (getDummyToast() != null) {
            context.sendBroadcast(new Intent("com.daltedex.presentation.action.CHECK_DUMMY_TOAST")
                    .setPackage(context.getPackageName()));
        }
    }

    private static void loadConfig(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                Map<String, String> attrs = new HashMap<String, String>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if ("toast".equals(parser.getName())) {
                    PresentToast toast = createToast(attrs.get("type"), attrs);
                    if (toast != null) {
                        toasts.add(toast);
                    }
                } else if ("guidepoint".equals(parser.getName()) && attrs.get("channel") != null) {
                    guidePoints.put(attrs.get("channel"),
                            new int[]{parseInt(attrs.get("type")), parseInt(attrs.get("number"))});
                }
            }
        } catch (Exception e) {
            toasts.clear();
            guidePoints.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static PresentToast createToast(String type, Map<String, String> attrs) {
        if ("toolbar".equals(type)) return new ToolbarToast(attrs);
        if ("startup".equals(type)) return new StartupToast(attrs);
        if ("statusbar".equals(type)) return new StatusbarToast(attrs);
        if ("fullscreen".equals(type)) return new FullscreenToast(attrs);
        if ("extension_static".equals(type)) return new ExtensionStaticToast(attrs);
        if ("dummy".equals(type)) return new DummyToast(attrs);
        if ("popup".equals(type)) return new PopupToast(attrs);
        if ("exit_app".equals(type)) return new ExitAppToast(attrs);
        if ("switch_page".equals(type)) return new SwitchPageToast(attrs);
        return null;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String typeName(Class<?> type) {
        String name = type.getSimpleName();
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static boolean isDone(String id) {
        return prefs != null && (prefs.getBoolean("closed_" + id, false) || prefs.getBoolean("cleaned_" + id, false));
    }

    private static synchronized <T extends PresentToast> List<T> available(Class<T> type) {
        List<T> result = new ArrayList<T>();
        long now = System.currentTimeMillis();
        for (PresentToast toast : toasts) {
            if (type.isInstance(toast) && !isDone(toast.getId())
                    && now >= toast.getStartTime() && now <= toast.getEndTime()
                    && (appInfo == null || appInfo.canToastShow(typeName(type), toast.getCondition()))) {
                result.add(type.cast(toast));
            }
        }
        return result;
    }

    private static <T extends PresentToast> T first(Class<T> type) {
        List<T> list = available(type);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ToolbarToast getToolbarToast() {
        return first(ToolbarToast.class);
    }

    public static StartupToast getStartupToast() {
        return first(StartupToast.class);
    }

    public static StatusbarToast getStatusbarToast() {
        return first(StatusbarToast.class);
    }

    public static FullscreenToast getFullscreenToast() {
        return first(FullscreenToast.class);
    }

    public static DummyToast getDummyToast() {
        return first(DummyToast.class);
    }

    public static PopupToast getPopupToast() {
        return first(PopupToast.class);
    }

    public static ExitAppToast getExitAppToast() {
        return first(ExitAppToast.class);
    }

    public static SwitchPageToast getSwitchPageToast() {
        return first(SwitchPageToast.class);
    }

    public static List<ExtensionStaticToast> getExtensionStaticToast(String productId) {
        List<ExtensionStaticToast> result = new ArrayList<ExtensionStaticToast>();
        for (ExtensionStaticToast toast : available(ExtensionStaticToast.class)) {
            if (productId == null || productId.equals(toast.getProductId())) {
                result.add(toast);
            }
        }
        return result;
    }

    /** 0 when the channel has no guide point or it was clicked; else the type from the configuration. */
    public static synchronized int getGuidePointType(String channel) {
        int[] point = guidePoints.get(channel);
        if (point == null || (prefs != null && prefs.getBoolean("guide_clicked_" + channel, false))) {
            return 0;
        }
        return point[0];
    }

    public static synchronized int getGuidePointNumber(String channel) {
        int[] point = guidePoints.get(channel);
        return point == null ? 0 : point[1];
    }

    public static void guidePointClicked(String channel, int type) {
        record("guide_clicked_" + channel);
    }

    public static void guidePointShown(String channel, int type) {
        record("guide_shown_" + channel);
    }

    public static void shown(String toastId) {
        record("shown_" + toastId);
    }

    public static void clicked(String toastId) {
        record("clicked_" + toastId);
    }

    public static void cleaned(String toastId) {
        record("cleaned_" + toastId);
    }

    public static void closed(String toastId) {
        record("closed_" + toastId);
        if (actionDriver != null) {
            actionDriver.close(toastId);
        }
    }

    public static void actionConfirmed(String toastId) {
        record("confirmed_" + toastId);
    }

    public static void downloadFinished(String downloadId, String appPkgName) {
        record("downloaded_" + downloadId);
    }

    public static void installStarted(String appPkgName) {
        record("install_started_" + appPkgName);
    }

    public static void installFinished(String appPkgName) {
        record("installed_" + appPkgName);
    }

    public static void webPageLoaded(String toastId) {
        record("page_loaded_" + toastId);
    }

    public static void webPageOpened(String toastId) {
        record("page_opened_" + toastId);
    }

    private static void record(String key) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, true).apply();
        }
    }

    /** Writes what was reported so far. */
    public static void saveData() {
        if (prefs != null) {
            prefs.edit().commit();
        }
    }

    /** Forgets what was reported of every presentation, so that each may show again. */
    public static void clearAllPresentations() {
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }
}
