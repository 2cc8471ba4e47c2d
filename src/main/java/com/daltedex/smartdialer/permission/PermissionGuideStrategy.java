package com.daltedex.smartdialer.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * How to get this app's special permissions granted on one kind of phone. The permission keys
 * to ask for depend on a list type (0 all, 1 important, 2 background, 3 toast, 5 the settings
 * page); each key has a title and a step-by-step guide with pictures, and guidePermission opens
 * the system screen where the key is granted. A subclass for a vendor fills in its keys, texts
 * and screens by overriding the hooks; this base opens the app's own settings screen.
 */
public abstract class PermissionGuideStrategy {

    /**
     * The bit each permission key sets in a guide's checked status once its step was opened, for
     * example 8 for the background protection.
     */
    public static final Map<String, Integer> gCheckedResStatuses;

    static {
        Map<String, Integer> statuses = new HashMap<String, Integer>();
        statuses.put("autoboot_permission", 1);
        statuses.put("toast_permission", 2);
        statuses.put("background_protect_permission", 4);
        statuses.put("background_protect_permission_huawei", 8);
        statuses.put("background_protect_permission_huawei_v4", 8);
        statuses.put("white_list", 16);
        statuses.put("zte_white_list", 16);
        statuses.put("default_permission", 32);
        gCheckedResStatuses = Collections.unmodifiableMap(statuses);
    }

    protected final Context context;
    /** The context as an activity, or null when the strategy runs on another context. */
    protected final Activity activity;
    private WindowManager windowManager;

    public PermissionGuideStrategy(Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    static WindowManager getWindowManager(PermissionGuideStrategy owner) {
        if (owner.windowManager == null) {
            owner.windowManager = (WindowManager) owner.context.getSystemService(Context.WINDOW_SERVICE);
        }
        return owner.windowManager;
    }

    // What to ask for

    /** The keys to guide for the list type; none by default. */
    public ArrayList<String> getPermissionKeys(int type) {
        return new ArrayList<String>();
    }

    /** The keys the permission settings page lists (type 5): all keys of type 0. */
    protected ArrayList<String> getSettingPermissionKeys() {
        return new ArrayList<String>(getPermissionKeys(0));
    }

    /** Title of the whole guide. */
    protected String getTitle() {
        return context.getString(R.string.permission_guide_title, "");
    }

    /** Title of the guide page for a key within a list type. */
    protected String getPermissionTitle(String key, int type) {
        return getTitle();
    }

    /** Steps and pictures that show how to grant the key: by default the general tutorial. */
    protected PermissionGuideInfo getGuideContent(String key, int type) {
        return new PermissionGuideInfo(
                R.string.permission_default_tutorial_title,
                new int[] {R.string.permission_default_tutorial_hint1, R.string.permission_default_tutorial_hint2,
                        R.string.permission_default_tutorial_hint3},
                new int[][] {{R.drawable.default_permission_tutorial_01}, {R.drawable.default_permission_tutorial_02},
                        {R.drawable.default_permission_tutorial_03}});
    }

    protected int getPrimaryColor() {
        return SkinManager.getInstance().getColor(R.color.highlight_color);
    }

    protected int getPressedColor() {
        return SkinManager.getInstance().getColor(R.color.highlight_color);
    }

    /** Whether leaving the guide asks the user to confirm first. */
    protected boolean requiresConfirmation() {
        return true;
    }

    /** Whether the guide's overlay can be closed by a tap. */
    protected boolean isDismissible() {
        return true;
    }

    /** Whether the phone has a background protection screen to guide to. */
    protected boolean hasBackgroundGuide() {
        return true;
    }

    // Where each key is granted

    /** The system's permission screen, for "background_protect_permission". */
    protected void openPermissionSettings(boolean fromGuide) {
    }

    /** The auto start screen, for "autoboot_permission". */
    protected void openAutoStartSettings() {
    }

    /** The screen that allows floating windows, for "toast_permission". */
    protected void openNotificationSettings() {
    }

    /** The background protection screen, for the vendor background keys. */
    protected void openProcessProtectSettings() {
    }

    /** The screen that keeps the app from being cleaned up, for the white list keys. */
    protected void openClearDataSettings() {
    }

    /** Any other key: this app's settings screen. */
    protected void openAppSettings() {
        try {
            Intent intent = IntentFactory.createAppSettingsIntent(context.getPackageName());
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** After the user came back from a guide: the app reads its permission state again. */
    protected void recheckPermissions() {
    }

    /** Opens the first step of the guide once more. */
    protected void reopenGuide() {
    }

    /** Starts the guide of a list type. */
    protected void checkGuideType(int type) {
        Intent intent = new Intent(context, SpecificPermissionActivity.class);
        intent.putExtra("permission_list_type", type);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Entry points

    /** Opens the system screen where the key is granted. */
    public void guidePermission(String key) {
        if ("background_protect_permission".equals(key)) {
            openPermissionSettings(true);
        } else if ("autoboot_permission".equals(key)) {
            openAutoStartSettings();
        } else if ("toast_permission".equals(key)) {
            openNotificationSettings();
        } else if ("background_protect_permission_huawei".equals(key)
                || "background_protect_permission_huawei_v4".equals(key)) {
            if (hasBackgroundGuide()) {
                openProcessProtectSettings();
            } else {
                openAppSettings();
            }
        } else if ("white_list".equals(key) || "zte_white_list".equals(key)) {
            openClearDataSettings();
        } else {
            openAppSettings();
        }
    }

    /** The guide was left: the state is read again. */
    public void onGuideExit() {
        recheckPermissions();
    }

    /** Shows the guide to the important permissions of this phone (auto start, background). */
    public void startPermissionGuide() {
        checkGuideType(1);
    }

    /** Shows the guide to the floating window permission that the caller ID toast needs. */
    public void startToastPermissionGuide() {
        checkGuideType(3);
    }

    /** Opens the system's permission screen directly. */
    public void openHuaweiPermissionPage() {
        openPermissionSettings(false);
    }

    /**
     * Shows content above everything, as a system overlay, until it is tapped (when the guide is
     * dismissible), back is pressed or the home receiver fires; the receiver is unregistered
     * with the overlay.
     */
    ViewGroup addGuideWindow(View content, Context context, BroadcastReceiver homeReceiver) {
        WindowManagerLayout layout = new WindowManagerLayout(context);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (isDismissible()) {
            content.setOnClickListener(new DismissClickListener(this, layout, context, homeReceiver));
        }
        layout.setOnKeyListener(new KeyDismissListener(this, layout, context, homeReceiver));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        getWindowManager(this).addView(layout, params);
        return layout;
    }
}
