/*
 * Process-wide singleton that sets up the presentation SDK and forwards toast lookups and event
 * reports to PresentationManager's static methods. initialize builds the one instance, wraps the
 * given context and starts PresentationInitTask on a new thread, which copies the promo file if
 * needed and hands the wrapper to the SDK. Because the SDK keeps that same wrapper object,
 * attachContext can later swap its base context without re-initialising anything. getAuthToken
 * reads the auth token out of the stored cookie string for the SDK.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.daltedex.presentation.sdk.IMessageDriver;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.ExitAppToast;
import com.daltedex.presentation.service.toast.ExtensionStaticToast;
import com.daltedex.presentation.service.toast.FullscreenToast;
import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

public class PresentationHelper {
    /**
     * Non-static inner class, so each wrapper belongs to a helper instance; reattachBaseContext
     * exists so the base can be replaced after construction.
     */
    public class PresentationContextWrapper extends ContextWrapper {

        public PresentationContextWrapper(Context base) {
            super(base);
        }

        public void reattachBaseContext(Context base) {
            attachBaseContext(base);
        }

        // Replaces the wrapped context by writing ContextWrapper's private mBase field directly.
        @Override
        protected void attachBaseContext(Context base) {
            // The standard ContextWrapper.attachBaseContext throws if a base is already set, so
            // the field is written by reflection instead; on any failure the stack trace is
            // printed and the old base stays in place.
            try {
                Field mBase = ContextWrapper.class.getDeclaredField("mBase");
                mBase.setAccessible(true);
                mBase.set(this, base);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The wrapper handed to the SDK; PresentationInitTask reads it and writes messageDriver from
     * its background thread.
     */
    PresentationContextWrapper context;
    IMessageDriver messageDriver;
    /**
     * Stays null until initialize runs.
     */
    static PresentationHelper instance = null;

    /**
     * Only the first call creates the instance; later calls ignore their context, and
     * attachContext is the way to change it.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new PresentationHelper(context);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Returns null before initialize has been called.
     */
    public static PresentationHelper getInstance() {
        return instance;
    }

    /**
     * SDK setup runs on a new thread, so this constructor returns before that work finishes. The
     * task gets the raw context for file checks, while the SDK gets the wrapper.
     */
    private PresentationHelper(Context context) {
        this.context = new PresentationContextWrapper(context);
        new Thread(new PresentationInitTask(this, context)).start();
        DebugLog.logInfo("chao", "Presentation SDK Version : " + PresentationManager.getSDKVersion());
    }

    /**
     * This and the getters below hold no state here; each result comes straight from
     * PresentationManager.
     */
    public ToolbarToast getToolbarToast() {
        return PresentationManager.getToolbarToast();
    }

    public StartupToast getStartupToast() {
        return PresentationManager.getStartupToast();
    }

    public StatusbarToast getStatusbarToast() {
        return PresentationManager.getStatusbarToast();
    }

    public FullscreenToast getFullscreenToast() {
        return PresentationManager.getFullscreenToast();
    }

    public List<ExtensionStaticToast> getExtensionStaticToasts(String productId) {
        return PresentationManager.getExtensionStaticToast(productId);
    }

    public DummyToast getDummyToast() {
        return PresentationManager.getDummyToast();
    }

    public PopupToast getPopupToast() {
        return PresentationManager.getPopupToast();
    }

    public int getGuidePointType(String channel) {
        return PresentationManager.getGuidePointType(channel);
    }

    public int getGuidePointNumber(String channel) {
        return PresentationManager.getGuidePointNumber(channel);
    }

    public ExitAppToast getExitAppToast() {
        return PresentationManager.getExitAppToast();
    }

    public SwitchPageToast getSwitchPageToast() {
        return PresentationManager.getSwitchPageToast();
    }

    /**
     * The report methods pass guide-point events by channel and type, and toast events by toast
     * id, unchanged to the SDK.
     */
    public void reportGuidePointClicked(String channel, int type) {
        PresentationManager.guidePointClicked(channel, type);
    }

    public void reportGuidePointShown(String channel, int type) {
        PresentationManager.guidePointShown(channel, type);
    }

    public void reportShown(String toastId) {
        PresentationManager.shown(toastId);
    }

    public void reportClicked(String toastId) {
        PresentationManager.clicked(toastId);
    }

    public void reportCleaned(String toastId) {
        PresentationManager.cleaned(toastId);
    }

    public void reportClosed(String toastId) {
        PresentationManager.closed(toastId);
    }

    public void reportActionConfirmed(String toastId) {
        PresentationManager.actionConfirmed(toastId);
    }

    public void reportDownloadFinished(String downloadId, String appPkgName) {
        PresentationManager.downloadFinished(downloadId, appPkgName);
    }

    public void reportInstallStarted(String appPkgName) {
        PresentationManager.installStarted(appPkgName);
    }

    public void reportInstallFinished(String appPkgName) {
        PresentationManager.installFinished(appPkgName);
    }

    public void reportWebPageLoaded(String toastId) {
        PresentationManager.webPageLoaded(toastId);
    }

    public void reportWebPageOpened(String toastId) {
        PresentationManager.webPageOpened(toastId);
    }

    /**
     * Forwards the request to persist SDK data.
     */
    public void saveData() {
        PresentationManager.saveData();
    }

    // Copies the bundled promo asset into the app's private files directory.
    final void copyPromoFile() {
        // getFileStreamPath points into the app's files directory; createNewFile does nothing if
        // the file exists, and FileOutputStream truncates it, so an existing copy is overwritten.
        // Errors are only printed, so the caller carries on even if the copy is partial.
        File f = context.getFileStreamPath("tp_promo.xml");
        FileOutputStream os = null;
        InputStream is = null;
        try {
            f.createNewFile();
            is = context.getAssets().open("tp_promo.xml");
            os = new FileOutputStream(f);
            FileUtil.copy(is, os);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            // Each stream is closed in its own try so a failure closing one still closes the
            // other.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    // Extracts the auth_token value from the stored cookie string.
    public static String getAuthToken() {
        String match = null;
        // A missing cookie preference falls back to null, and then null is returned.
        String cookies = PrefEssentialUtil.getKeyString("seattle_tp_cookie", null);
        if (!TextUtils.isEmpty(cookies)) {
            // Example: "uid=7; auth_token=abc=def" splits into " auth_token=abc=def", which trims
            // to "auth_token=abc=def"; the first "=" is at index 10, so "abc=def" is returned. The
            // first segment that contains "auth_token" and has an "=" wins; a segment without "="
            // is skipped.
            String[] split = cookies.split(";");
            if (split != null && split.length != 0) {
                for (String cookie : split) {
                    if (cookie != null && cookie.contains("auth_token")) {
                        String token = cookie.trim();
                        int index = token.indexOf("=");
                        if (index >= 0) {
                            try {
                                match = token.substring(index + 1);
                            }
                            catch (IndexOutOfBoundsException e) {
                            }
                            break;
                        }
                    }
                }
            }
        }

        return match;
    }

    /**
     * initialize must run first, since instance is dereferenced without a check. The base is
     * swapped on the same wrapper object the SDK already holds.
     */
    public static void attachContext(Context context) {
        instance.context.reattachBaseContext(context);
    }

}
