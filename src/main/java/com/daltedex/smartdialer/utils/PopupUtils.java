/*
 * Static helpers that carry out in-app message actions and show overlay windows. launchAction,
 * sendBroadcastAction, installApk, openWebPage and startDownload turn message fields into intents,
 * broadcasts or downloads, and resolveString maps "@string/" references to text. showPopupToast,
 * showMarketUpdateDialog and showForceUpdateDialog add views straight to the WindowManager and
 * hand removal to small listener classes. The update dialogs share the static updateDialogLayout
 * with those listeners: a new dialog first removes any previous one, and the dismissal paths in
 * these listeners remove the window and set the field back to null.
 */
package com.daltedex.smartdialer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.smartdialer.C2cUpdater;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.websearch.WebSearchPageActivity;
import com.daltedex.smartdialer.websearch.WebSearchUrls;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupUtils {

    /**
     * Holds the most recent download helper; each startDownload call replaces it.
     */
    private static DownloadAssist updateLayout;

    /**
     * The update dialog window currently on screen, or null; package-private so the listener
     * classes can remove it and clear it.
     */
    static WindowManagerLayout updateDialogLayout;

    public static String resolveString(String s) {
        if (s.startsWith("@string/")) {
            try {
                int stringId = AppContext2.getContext().getResources().getIdentifier(s.substring(8), "string", "com.daltedex.smartdialer");
                s = AppContext2.getContext().getString(stringId);
            } catch (Exception e) {
                return "";
            }

        }
        // The single-SIM notification text is swapped for its dual-SIM variant on dual-SIM phones,
        // whether it arrived literally or through a reference.
        if (s.equals(AppContext2.getContext().getString(R.string.sac_tips_notification_content))) {
            if (DualSimManager.getInstance().isDualSimPhone()) {
                return AppContext2.getContext().getString(R.string.sac_tips_notification_dualsim_content);
            }
        }
        return s;
    }

    /**
     * Returns false only when a bare package has no launch intent or no activity matches the built
     * intent; the special actions handled inline return true without checking their outcome.
     * Branches are tried in order: a bare package launches that app, the network-setting action
     * opens a dialog, another app's package gets an intent limited to it, and otherwise the action
     * string becomes a class name inside this app.
     */
    public static boolean launchAction(Context context, String pkgName, String actionName, String data, String extras) {
        boolean r = true;
        Intent intent = new Intent();
        boolean hasPkg = !TextUtils.isEmpty(pkgName);
        boolean hasAction = !TextUtils.isEmpty(actionName);
        boolean hasData = !TextUtils.isEmpty(data);

        // Only a package name was given, so the installed app's launcher intent is used.
        if (hasPkg && !hasAction && !hasData) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                return false;
            }

        } else if (hasPkg && hasAction && actionName.equals("com.daltedex.smartdialer.action.setnetwork")) {
            DialogUtils.showVoipNetworkDialog(context, true);
            return r;
        } else if (hasPkg && (!"com.daltedex.smartdialer".equals(pkgName))) {
            intent.setPackage(pkgName);
            intent.setAction(actionName);

        } else if (hasAction) {

            // hack special cases here
            if (actionName.equals("com.daltedex.smartdialer.settingspage.SettingsCommonActivity")) { // single hand mode
                intent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsSingleHandConfig");

            } else if (actionName.equals("com.daltedex.smartdialer.assist.SkinSelector")) {
                intent.putExtra("in_app_message", true);

            } else if (actionName.equals("com.daltedex.smartdialer.assist.SkinSelector.LocalPage")) {
                // The LocalPage variant opens the same selector class but without the
                // in_app_message extra.
                actionName = "com.daltedex.smartdialer.assist.SkinSelector";
            } else if (actionName.equals("updatec2c")) {
                // Hands the data string to the updater and returns true without starting an
                // activity.
                C2cUpdater.update(data);
                return r;
            } else if (actionName.equals(WebSearchPageActivity.class.getName())) {
                intent.putExtra("EXTRA_URL_STRING", WebSearchUrls.getChunyunUrl());
                intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
            } else if (actionName.startsWith("com.daltedex.smartdialer.launchOrInstall")) {
                // data format: package$action$title$content$positiveButton
                String pkg = data.split("\\$")[0];
                // Installed: start the given action in that package and call finish on
                // TStartup.instance if set; otherwise show a dialog on it using fields 2 to 4,
                // e.g. "pkg$act$Title$Body$OK" gives title "Title", text "Body" and button "OK".
                if (PackageUtil.isInstalled(pkg)) {
                    String action = data.split("\\$")[1];
                    Intent launchIntent = new Intent(action);
                    launchIntent.setPackage(pkg);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext2.getContext().startActivity(launchIntent);
                    if (TStartup.instance != null)
                        TStartup.instance.finish();
                } else {
                    if (TStartup.instance != null) {
                        String[] tagString = data.split("\\$");
                        String title = tagString[2];
                        String content = tagString[3];
                        String PositiveButton = tagString[4];

                        DialogUtils.showTwoButtonDialog(TStartup.instance,title,content,PositiveButton);
                    }
                }
                return r;
            }

            // Every remaining action, including the ones that only added extras, is used as an
            // activity class name in this app's context.
            intent.setClassName(context, actionName);
        }

        try {
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // extras is a JSON array of objects such as [{"key":"count","type":"int","value":3}];
            // types other than string, int, long and bool are skipped, and a malformed element
            // ends parsing but keeps the extras added so far, after which the activity still
            // starts.
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONArray array = new JSONArray(extras);
                    for (int i = 0; i < array.length(); ++i) {
                        final Object o = array.get(i);
                        if (o instanceof JSONObject) {
                            final JSONObject obj = (JSONObject) o;
                            final String key = obj.getString("key");
                            final String type = obj.getString("type");

                            if ("string".equals(type)) {
                                intent.putExtra(key, obj.getString("value"));
                            } else if ("int".equals(type)) {
                                intent.putExtra(key, obj.getInt("value"));
                            } else if ("long".equals(type)) {
                                intent.putExtra(key, obj.getLong("value"));
                            } else if ("bool".equals(type)) {
                                intent.putExtra(key, obj.getBoolean("value"));
                            }
                        }
                    }
                } catch (final JSONException e) {
                    DebugLog.printException(e);
                }
            }
            AppContext2.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            r = false;
        }
        return r;
    }

    /**
     * Sends a broadcast for actionName, limited to pkgName when one is given, with extras in the
     * same JSON array format as launchAction; returns false only when actionName is empty.
     */
    public static boolean sendBroadcastAction(String pkgName, String actionName, String data, String extras) {
        boolean r = false;

        if (!TextUtils.isEmpty(actionName)) {
            Intent intent = new Intent(actionName);
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
            }

            DebugLog.log(PopupUtils.class, "sendBroadcast %s|%s|%s", pkgName, actionName, extras);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONArray array = new JSONArray(extras);
                    for (int i = 0; i < array.length(); ++i) {
                        final Object o = array.get(i);
                        if (o instanceof JSONObject) {
                            final JSONObject obj = (JSONObject) o;
                            final String key = obj.getString("key");
                            final String type = obj.getString("type");

                            if ("string".equals(type)) {
                                intent.putExtra(key, obj.getString("value"));
                            } else if ("int".equals(type)) {
                                intent.putExtra(key, obj.getInt("value"));
                            } else if ("long".equals(type)) {
                                intent.putExtra(key, obj.getLong("value"));
                            } else if ("bool".equals(type)) {
                                intent.putExtra(key, obj.getBoolean("value"));
                            }
                        }
                    }
                } catch (final JSONException e) {
                    DebugLog.printException(e);
                }
            }

            // A JSON error above does not cancel the broadcast; it goes out with the extras parsed
            // up to that point.
            AppContext2.getContext().sendBroadcast(intent);
            r = true;
        }
        return r;
    }

    /**
     * Asks the system to open the APK through a file URI with the package-archive MIME type;
     * returns true when an activity accepted the intent and false when none exists.
     */
    public static boolean installApk(Context context, final String path) {
        boolean r = false;
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext2.getContext().startActivity(intent);
            r = true;
        } catch (ActivityNotFoundException e) {
            // ignore
        }
        return r;
    }

    /**
     * Initialises DownloadManager on first use, then starts the download of downloadUrl through a
     * new DownloadAssist that replaces the one held in updateLayout.
     */
    public static void startDownload(Context context, int idInteger, String downloadUrl,
                                     String downloadKey, String content_desc, boolean show_no_wifi) {
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(context);
        }
        updateLayout = new DownloadAssist(context);
        updateLayout.startDownload(downloadUrl, "default", null, show_no_wifi);

    }

    public static boolean openWebPage(Context context, String webpage, String title, boolean includeToken) {
        webpage = PopupUtils.resolveString(webpage);
        title = PopupUtils.resolveString(title);
        String authToken = WebSearchLocateManager.getInstance().getAuthToken();
        String url = includeToken ? webpage + "&_token=" + authToken : webpage;
        Intent intent = IntentFactory.createTouchLifePageIntent(url, null, false, true, false);
        intent.putExtra("EXTRA_TITLE", title);
        AppContext2.getContext().startActivity(intent);
        return true;
    }

    /**
     * Reads text in the form "yyyy-MM-dd" and returns null when it cannot be parsed.
     */
    public static Date parseDate(String strDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * With ignoreExists true an existing key is left untouched; otherwise the value overwrites it.
     * Values that are not Boolean, Integer, Long or String, null included, are dropped without a
     * write.
     */
    public static void putPreference(String key, Object value, boolean ignoreExists) {
        if (!ignoreExists || !PrefUtil.containsKey(key)) {
            if (value instanceof Boolean) {
                PrefUtil.setKey(key, (Boolean) value);
            } else if (value instanceof Integer) {
                PrefUtil.setKey(key, (Integer) value);
            } else if (value instanceof Long) {
                PrefUtil.setKey(key, (Long) value);
            } else if (value instanceof String) {
                PrefUtil.setKey(key, (String) value);
            }
        }
    }

    /**
     * Shows a PopupToast as an overlay window. The tag reads
     * "style$buttons[$positiveText$negativeText]": "1$2$OK$Later" shows the second style block
     * with both buttons, labelled OK and Later. Shown and cleaned are reported only after the
     * window was added.
     */
    public static void showPopupToast(final Context context, final PopupToast toast) {

        View layout = ConfirmDialog.inflate(context, R.layout.scr_popup_toast);
        layout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.transparent));
        TextView titleTv = layout.findViewById(R.id.title);
        final TextView positiveBtn = layout.findViewById(R.id.positiveBtn);
        final TextView negativeBtn = layout.findViewById(R.id.negativeBtn);
        // tag format: style$buttons[$positiveText$negativeText]
        String[] tags = toast.getTag().split("\\$");
        // Integer.valueOf throws on non-numeric text, so the tag must start with two numeric
        // fields.
        int style = Integer.valueOf(tags[0]);
        int btn = Integer.valueOf(tags[1]);
        // When custom button texts are given the tag carries four fields, since index 3 is read
        // together with index 2.
        if (tags.length > 2) {
            positiveBtn.setText(tags[2]);
            negativeBtn.setText(tags[3]);
        }
        switch (btn) {
            // Case 0 falls through into case 1, so 0 hides both buttons, 1 hides only the negative
            // one and any other value keeps both.
            case 0:
                positiveBtn.setVisibility(View.GONE);
            case 1:
                negativeBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        View stable;
        // Style 0, 1 or 2 reveals one of three blocks; the image and description below go into
        // that block's own views.
        switch (style) {
            case 0:
                stable = layout.findViewById(R.id.style1);
                break;
            case 1:
                stable = layout.findViewById(R.id.style2);
                break;
            case 2:
                stable = layout.findViewById(R.id.style3);
                break;
            default:
                stable = null;
                break;
        }
        stable.setVisibility(View.VISIBLE);
        // An image that fails to load leaves the block's default image in place.
        if (!TextUtils.isEmpty(toast.getImagePath())) {
            Bitmap bitmap = ImageUtil.loadBitmap(toast.getImagePath());
            if (bitmap != null) {
                ImageView imageView = stable.findViewById(R.id.image);
                imageView.setImageBitmap(bitmap);
            }
        }

        if (!TextUtils.isEmpty(toast.getDescription())) {
            TextView contentTv = stable.findViewById(R.id.content);
            contentTv.setText(toast.getDescription());
        }

        // Empty display text hides the title view entirely.
        if (TextUtils.isEmpty(toast.getDisplay())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(toast.getDisplay());
        }
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        windowService.getDefaultDisplay().getMetrics(dm);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // A system alert window draws above other apps, which requires the overlay permission on
        // the device.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSLUCENT;

        final WindowManagerLayout windowLayout = new WindowManagerLayout(context);
        windowLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        windowLayout.setPadding(10, 0, 10, 0);
        // The back key and the negative button only remove the window, while the positive button
        // also reports a click.
        windowLayout.setOnKeyListener(new WindowBackKeyListener(windowService, windowLayout));

        negativeBtn.setOnClickListener(new RemoveWindowClickListener(windowService, windowLayout));
        positiveBtn.setOnClickListener(new ToastCloseClickListener(windowService, windowLayout, toast));

        // If adding the window throws, the method returns before anything is reported or saved.
        try {
            windowService.addView(windowLayout, params);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        PresentationHelper.getInstance().reportShown(toast.getId());
        PresentationHelper.getInstance().reportCleaned(toast.getId());
        PresentationHelper.getInstance().saveData();
    }

    /**
     * Shows the full-screen market update dialog. Any dialog still held in updateDialogLayout is
     * removed first so one update dialog is tracked at a time. The params map, seeded with
     * feature_id and package_name, is shared by the confirm, market and close listeners for their
     * statistics, and isForce goes only to the close paths.
     */
    public static void showMarketUpdateDialog(final Context context, final String featureId, String contentTitle,
                                              String contentDesc, final String updateType, final String packageName, boolean isForce) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final Map params = new HashMap();
        params.put("feature_id", featureId);
        params.put("package_name", packageName);
        // If removal throws, the old reference is still replaced below, so the field then points
        // to the new dialog.
        if (updateDialogLayout != null) {
            try {
                wm.removeView(updateDialogLayout);
                updateDialogLayout = null;
            } catch (final Exception e) {
            }
        }

        updateDialogLayout = new WindowManagerLayout(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View l = inflater.inflate(R.layout.presentation_app_market_download_update, null);
        final View background = l.findViewById(R.id.background);
        final View dialog = l.findViewById(R.id.board);
        final TextView btnDismiss = (TextView) l.findViewById(R.id.close);
        btnDismiss.setTypeface(IconFonts.iconFont);
        final TextView confirm = (TextView) l.findViewById(R.id.confirm);
        final View confirm_market = l.findViewById(R.id.confirm_market);
        l.findViewById(R.id.confirm_layout);
        final TextView title = (TextView) l.findViewById(R.id.title);
        final TextView content = (TextView) l.findViewById(R.id.content);
        title.setText(contentTitle);
        content.setText(contentDesc);
        confirm.setOnClickListener(new MarketUpdateClickListener(wm, updateType, featureId, params, context));
        confirm_market.setOnClickListener(new OpenMarketClickListener(wm, params, packageName, featureId, updateType));
        btnDismiss.setOnClickListener(new CloseClickListener(params, wm, dialog, background, featureId, isForce));

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions lets the background view cover the whole screen behind
        // the board.
        layoutParams.gravity = Gravity.CENTER;
        updateDialogLayout.addView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The back key gets the same close behaviour and the same arguments as the close button.
        updateDialogLayout.setOnKeyListener(new CloseKeyListener(params, wm, dialog, background, featureId, isForce));
        // Exceptions from addView are not caught here and reach the caller.
        wm.addView(updateDialogLayout, layoutParams);
    }

    /**
     * Shows the force update dialog in the shared updateDialogLayout slot, replacing any previous
     * one. "in_app_force_update" relabels the confirm button, and "update_not_cancelable" hides
     * the close button and registers no back-key listener, leaving the confirm area as the
     * dialog's only click handler.
     */
    public static void showForceUpdateDialog(final Context context, final String featureId,
                                             String contentTitle, String contentDesc, final String updateType, final boolean isForce) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (updateDialogLayout != null) {
            try {
                wm.removeView(updateDialogLayout);
                updateDialogLayout = null;
            } catch (final Exception e) {
            }
        }

        updateDialogLayout = new WindowManagerLayout(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View l = inflater.inflate(R.layout.presentation_force_download_update, null);
        final View background = l.findViewById(R.id.background);
        final View dialog = l.findViewById(R.id.board);
        final TextView confirm = (TextView) l.findViewById(R.id.confirm);
        final View confirm_layout = l.findViewById(R.id.confirm_layout);
        final TextView title = (TextView) l.findViewById(R.id.title);
        final TextView content = (TextView) l.findViewById(R.id.content);
        title.setText(contentTitle);
        content.setText(contentDesc);
        if ("in_app_force_update".equals(updateType))
            confirm.setText(R.string.zero_byte_download);
        confirm_layout.setOnClickListener(new DownloadHintClickListener(wm, updateType, featureId, isForce, context));

        TextView close = (TextView) l.findViewById(R.id.close);
        if ("update_not_cancelable".equals(updateType))
            close.setVisibility(View.INVISIBLE);
        else {
            close.setTypeface(IconFonts.iconFont);

            close.setOnClickListener(new UpdatePopupCloseListener(isForce, wm, dialog, background, featureId));

            // UpdateBackKeyListener animates the dialog out when isForce is set and removes the
            // window at once otherwise.
            updateDialogLayout.setOnKeyListener(new UpdateBackKeyListener(isForce, wm, dialog, background, featureId));
        }

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        updateDialogLayout.addView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        wm.addView(updateDialogLayout, layoutParams);
    }

    /**
     * Animates the update dialog out and leaves window removal to RemoveViewAnimationListener when
     * the board animation ends. Requires updateDialogLayout to be non-null and the close view to
     * sit inside the board view.
     */
    static void dismissUpdateDialog(WindowManager wm, View dialog, View background,
                                    final String featureId, boolean isForce) {
        View btnDismiss = dialog.findViewById(R.id.close);
        // Disabling close and dropping the key listener stop a second tap or back press from
        // starting another dismissal while the animation runs.
        btnDismiss.setEnabled(false);
        updateDialogLayout.setOnKeyListener(null);

        AnimationSet animationSet = AnimationUtil.getDismissAnimation(dialog);
        // isForce becomes the listener's showPoint flag, so forced dialogs also set the
        // personal-center point preference on removal.
        animationSet.setAnimationListener(new RemoveViewAnimationListener(wm, featureId, isForce));
        dialog.startAnimation(animationSet);

        // The background fades from opaque to transparent over 1000 ms; fillAfter keeps it
        // transparent until the window is removed.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setFillAfter(true);
        aa.setDuration(1000);
        background.startAnimation(aa);
    }
}
