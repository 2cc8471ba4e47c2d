/*
 * Builds and persists the list of plugin entries shown to the user. On construction,
 * refreshInstalledPlugins walks the built-in id array, keeps each supported, enabled entry whose
 * per-id enable preference is not false, then adds ids recalled from the "installed_plugin"
 * preference, and writes the combined ids back to that preference. createPluginItem is the single
 * factory mapping an id to its title, description, color, launch intent and preference fields,
 * while isPluginSupported gates ids by feature flag or screen size, or rejects them outright.
 * getUninstalledPlugins reports the supported built-in ids left out of the current list.
 */
package com.daltedex.smartdialer.plugin;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.SkinSelector;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.feedback.FAQActivity;
import com.daltedex.smartdialer.listener.FeatureFlags;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BaseAppModel;
import com.daltedex.smartdialer.oncall.CallNoteSetting;
import com.daltedex.smartdialer.plugin.voip.DialAssistantSetting;
import com.daltedex.smartdialer.pref.PGestureSetting;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.todos.TodoActivity;
import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.voip.c2c.C2CCenterSetting;
import com.daltedex.smartdialer.websearch.WebSearchPageActivity;
import com.daltedex.smartdialer.websearch.WebSearchUrls;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class PluginManager extends BaseAppModel {

    /**
     * These numbers are written into the "installed_plugin" preference and into
     * "plugin_enable_prefix" keys, so changing a value changes which stored entries match it.
     */
    private static final int PLUGIN_CALLER_ID_ID                      = 1;
    private static final int PLUGIN_BLACKWHITE_ID                     = 3;
    private static final int PLUGIN_BLOCKHISTORY_ID                   = 4;
    private static final int PLUGIN_GESTURE_ID                        = 5;
    private static final int PLUGIN_IPCALL_ID                         = 6;
    private static final int PLUGIN_CHANGESKIN_ID                     = 13;
    private static final int PLUGIN_SMS_ID                            = 10;
    private static final int PLUGIN_MORE_ID                           = 19;
    private static final int PLUGIN_SETTING_ID                        = 20;
    private static final int PLUGIN_RECORD_ID                         = 17;
    private static final int PLUGIN_BACKUP_ID                         = 16;
    private static final int PLUGIN_USER_ORDER_ID                     = 24;
    private static final int PLUGIN_SINGLEHAND_ID                     = 26;
    private static final int PLUGIN_FEEDBACK_ID                       = 27;
    private static final int PLUGIN_PERSONAL_CENTER_FREE_PHONE_ID     = 28;
    private static final int PLUGIN_TAKEOVER_SYSTEM_ID                = 30;
    private static final int PLUGIN_WECHAT_PUBLIC_ID                  = 31;
    private static final int PLUGIN_TODO_ID                           = 23;

    /**
     * Order here sets the order of built-in entries in the list and in getUninstalledPlugins;
     * stored ids not in this array are dropped on load, so only these ids are ever turned into
     * items.
     */
    public static final int[] pluginIds = new int[]{
            PLUGIN_RECORD_ID,
            PLUGIN_SINGLEHAND_ID,
            PLUGIN_GESTURE_ID,
            PLUGIN_IPCALL_ID,
            PLUGIN_BACKUP_ID,
            PLUGIN_TAKEOVER_SYSTEM_ID,
            PLUGIN_FEEDBACK_ID,
            PLUGIN_WECHAT_PUBLIC_ID,
    };

    /**
     * Parallel lists: plugins at index i always has the id at pluginIdList index i, because every
     * add pairs them and both are cleared together.
     */
    private ArrayList<PluginItem> plugins = new ArrayList<PluginItem>();
    private ArrayList<Integer> pluginIdList = new ArrayList<Integer>();

    public PluginManager(AppContext2 app) {
        super(app);
        // refreshInstalledPlugins is private and only called here, so the lists are filled once
        // per manager and the preferences are read and rewritten during construction.
        refreshInstalledPlugins(AppContext2.getContext());
    }

    private void refreshInstalledPlugins(Context context) {
        pluginIdList.clear();
        plugins.clear();

        // Collects every kept id followed by "_", for example "30_27_31_", for saving below.
        StringBuilder sb = new StringBuilder();
        for (int pluginId : pluginIds) {
            if (!isPluginSupported(pluginId)) {
                continue;
            }
            PluginItem plugin = createPluginItem(context, pluginId);
            // Example: with the takeover flag on and no enable key set to false, RECORD, GESTURE
            // and IPCALL are built disabled and skipped, while TAKEOVER, FEEDBACK and WECHAT are
            // kept, giving 30, 27, 31.
            if (plugin != null && plugin.isEnabled() && PrefUtil.getKeyBoolean("plugin_enable_prefix" + plugin.getId(), true)) {
                plugins.add(plugin);
                pluginIdList.add(pluginId);
                sb.append(pluginId).append("_");
            }
        }
        // Must run after the loop above, because loadInstalledPluginIds drops ids already in
        // pluginIdList; a null result means the preference was empty.
        List<Integer> installed = loadInstalledPluginIds();
        if (installed != null) {
            for (int id : installed) {
                PluginItem plugin = createPluginItem(context, id);
                // Stored ids skip the enabled and enable-key checks: a saved "17_27" adds disabled
                // RECORD (17) after 30, 27, 31, while 27 is filtered as already present.
                if (plugin != null) {
                    plugins.add(plugin);
                    pluginIdList.add(id);
                    sb.append(id).append("_");
                }
            }
        }
        // Drops the trailing "_", turning "30_27_31_17_" into "30_27_31_17"; when nothing was kept
        // the empty string is saved, and the next load returns null.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        PrefUtil.setKey("installed_plugin", sb.toString());

        final int versionCode = TPApplication.getVersionCode();
        // Only a higher version code raises the flag; with the stored default 0, the first run
        // sets it, while the same or a lower version leaves it untouched.
        if (versionCode > PrefUtil.getKeyInt("installed_plugins_version", 0)) {
            PrefUtil.setKey("should_show_new_mark", true);
            PrefUtil.setKey("installed_plugins_version", versionCode);
        }
    }

    /**
     * Returns null for an empty preference, otherwise the stored ids that are supported, belong to
     * pluginIds and are not already in pluginIdList, possibly an empty list.
     */
    private List<Integer> loadInstalledPluginIds() {
        String installed = PrefUtil.getKeyString("installed_plugin", "");
        List<Integer> installedPlugins = new ArrayList<Integer>();
        if (installed.equals("")) {
            return null;
        } else {
            String[] split = installed.split("_");

            for (String str : split) {
                // A piece that is not a number makes parseInt throw NumberFormatException, which
                // propagates out of the constructor.
                int id = Integer.parseInt(str);

                if (!isPluginSupported(id)) {
                    continue;
                }

                // Linear scans of the small id arrays decide membership: the id must be a built-in
                // one and absent from the list built so far.
                boolean findInDefaultList = false;
                for (int builtIn : pluginIds) {
                    if (id == builtIn) {
                        findInDefaultList = true;
                        break;
                    }
                }
                if (findInDefaultList) {
                    boolean findInDynamicList = false;
                    for (int dynamic : pluginIdList) {
                        if (id == dynamic) {
                            findInDynamicList = true;
                            break;
                        }
                    }
                    // Only the first-pass ids are checked, so an id repeated in the stored string
                    // is returned once per occurrence.
                    if (!findInDynamicList) {
                        installedPlugins.add(id);
                    }
                }
            }
        }
        return installedPlugins;
    }

    /**
     * Gates an id before it is built: TAKEOVER follows the default feature flag, SINGLEHAND needs
     * a screenSize above 3.8, BACKUP is always rejected, and any other id passes.
     */
    private boolean isPluginSupported(int id) {
        switch (id) {
            case PLUGIN_TAKEOVER_SYSTEM_ID:
                return FeatureFlags.getDefault();
            case PLUGIN_SINGLEHAND_ID:
                return ConfigHolder.getInstance().screenSize > 3.8;
            case PLUGIN_BACKUP_ID:
                return false;
            // Any id passes here, including ones without a case in createPluginItem; those are
            // stopped later by its null return.
            default:
                return true;
        }
    }

    /**
     * Lists supported built-in ids missing from pluginIdList, in pluginIds order. Example: with
     * 30, 27, 31 and 17 listed, the result is 26 when the screen is large enough, then 5 and 6; 16
     * is never included.
     */
    public ArrayList<PluginItem> getUninstalledPlugins(Context context) {
        ArrayList<PluginItem> uninstalledPlugins = new ArrayList<PluginItem>();
        for (int pluginId : pluginIds) {
            if (!isPluginSupported(pluginId)) {
                continue;
            }
            if (!pluginIdList.contains(pluginId) && isPluginSupported(pluginId)) {
                // Never adds null, because every value in pluginIds has a case in
                // createPluginItem.
                uninstalledPlugins.add(createPluginItem(context, pluginId));
            }
        }
        return uninstalledPlugins;
    }

    /**
     * Starts from defaults (visible, disabled, no color, empty preference key and value) and lets
     * each case override them; an unknown id returns null, which callers check.
     */
    private PluginItem createPluginItem(Context context, int pluginId) {
        PluginItem pluginItem;
        Intent intent = null;
        boolean visible = true;
        boolean enabled = false;
        int color = 0;
        PluginExtraInfo extraInfo = null;
        String pluginName_key = null;
        String pluginRuntime_prefKey = "";
        boolean pluginRuntime_prefBoolean = false;
        String pluginRuntime_prefValue = "";
        int title_res_id;
        int descrip_res_id = 0;
        int altTitle_res_id = 0;
        // Each case assigns title_res_id, which the compiler requires before the constructor call
        // below since only the default branch returns early.
        switch (pluginId) {
            case PLUGIN_BLOCKHISTORY_ID:
                visible = true;
                title_res_id = R.string.plugin_title_callblocking;
                intent = new Intent(context, BlockHistory.class);
                // Only this entry sets an extra callback object; every other entry passes null.
                extraInfo = new DefaultPluginCallback();
                descrip_res_id = R.string.plugin_description_callblocking;
                break;
            case PLUGIN_CHANGESKIN_ID:
                enabled = false;
                visible = true;
                title_res_id = R.string.plugin_title_change_skin;
                descrip_res_id = R.string.plugin_description_change_skin;
                intent = new Intent(context, SkinSelector.class);
                color = R.color.plugin_skin_color;
                pluginName_key = "skin";
                pluginRuntime_prefValue = "0";
                break;
            case PLUGIN_SINGLEHAND_ID:
                visible = true;
                enabled = false;
                title_res_id = R.string.plugin_title_singlehand;
                descrip_res_id = R.string.plugin_title_singlehand;
                intent = new Intent(context, SinglehandActivity.class);
                color = R.color.deep_orange_300;

                pluginName_key = "singlehand";
                pluginRuntime_prefKey = "singlehand_on";
                pluginRuntime_prefBoolean = false;
                pluginRuntime_prefValue = "6";
                break;
            case PLUGIN_RECORD_ID:
                visible = true;
                title_res_id = R.string.plugin_title_record;
                intent = new Intent(context, CallNoteSetting.class);
                descrip_res_id = R.string.plugin_description_record;

                pluginName_key = "callnote";
                pluginRuntime_prefKey = "toast_view_funcbar_visible";
                pluginRuntime_prefBoolean = true;
                pluginRuntime_prefValue = "3";
                break;
            case PLUGIN_SMS_ID:
                visible = true;
                enabled = false;
                title_res_id = R.string.plugin_title_blocking_sms;
                descrip_res_id = R.string.plugin_description_block_sms;

                break;
            case PLUGIN_BACKUP_ID:
                title_res_id = R.string.plugin_title_backup;
                visible = true;
                enabled = false;
                descrip_res_id = R.string.plugin_lenovo_description;
                break;
            case PLUGIN_BLACKWHITE_ID:
                title_res_id = R.string.plugin_title_blacklist;
                visible = true;
                intent = new Intent(context, BlackWhiteSetting.class);
                descrip_res_id = R.string.plugin_description_blackwhite;
                break;
            case PLUGIN_CALLER_ID_ID:
                title_res_id = R.string.plugin_title_callerid;
                visible = true;
                enabled = false;
                intent = new Intent(context, SettingsCommonActivity.class);
                // SettingsCommonActivity uses this extra to pick which configuration page class to
                // show; TAKEOVER below uses the same mechanism.
                intent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsCallerIdConfig");
                descrip_res_id = R.string.plugin_description_callerid;
                pluginName_key = "callerid";
                pluginRuntime_prefValue = "L";
                pluginRuntime_prefBoolean = true;
                break;
            case PLUGIN_GESTURE_ID:
                visible = true;
                title_res_id = R.string.plugin_title_gesture;
                intent = new Intent(context, PGestureSetting.class);
                descrip_res_id = R.string.plugin_description_gesture;
                color = R.color.light_blue_600;
                pluginName_key = "gesture";
                pluginRuntime_prefKey = "gesture_dialing_status";
                pluginRuntime_prefBoolean = false;
                pluginRuntime_prefValue = "2";
                break;
            case PLUGIN_IPCALL_ID:
                visible = true;
                intent = new Intent(context, DialAssistantSetting.class);
                title_res_id = R.string.plugin_title_ipcall;
                descrip_res_id = R.string.plugin_description_ipcall;
                color = R.color.deep_purple_400;
                pluginName_key = "ipcall";
                pluginRuntime_prefValue = "7";
                break;
            case PLUGIN_MORE_ID:
                intent = new Intent(context, MorePlugin.class);
                title_res_id = R.string.plugin_title_more;
                descrip_res_id = R.string.dualsim_plugin_message;
                enabled = true;
                pluginName_key = "more";
                break;
            case PLUGIN_FEEDBACK_ID:
                visible = true;
                enabled = true;
                intent = new Intent(context, FAQActivity.class);
                title_res_id = R.string.feedback_faq_title;
                descrip_res_id = R.string.feedback_faq_title;
                pluginName_key = "feedback";
                pluginRuntime_prefValue = "E";
                break;
            case PLUGIN_SETTING_ID:
                visible = true;
                enabled = true;
                intent = new Intent(context, SettingsCommonActivity.class);
                title_res_id = R.string.plugin_title_setting;
                descrip_res_id = R.string.dualsim_plugin_message;
                pluginName_key = "setting";
                pluginRuntime_prefValue = "W";
                break;
            case PLUGIN_USER_ORDER_ID:
                visible = true;
                title_res_id = R.string.plugin_userorder;
                enabled = true;

                intent = new Intent(context, WebSearchPageActivity.class);
                // The skin id and the orders URL are read once, when the item is created, not when
                // it is tapped.
                intent.putExtra("skin", SkinManager.getInstance().getCurrentSkinId());
                intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
                String url = WebSearchUrls.getMyOrdersUrl();
                intent.putExtra("EXTRA_URL_STRING", url);
                // setFlags replaces any flags on the intent with NEW_TASK alone, which Android
                // requires when starting from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                pluginName_key = "user_order";
                pluginRuntime_prefValue = "3";
                break;
            case PLUGIN_PERSONAL_CENTER_FREE_PHONE_ID:
                title_res_id = R.string.personal_center_free_phone;
                descrip_res_id = R.string.personal_center_free_phone;
                color = R.color.plugin_personal_center;

                enabled = true;
                pluginName_key = "personal_free_phone_setting";

                intent = new Intent(context, C2CCenterSetting.class);
                pluginRuntime_prefValue = "X";
                break;
            case PLUGIN_TODO_ID:
                visible = true;
                title_res_id = R.string.todo;
                enabled = true;
                pluginName_key = "todo";

                intent = new Intent(context, TodoActivity.class);

                descrip_res_id = R.string.plugin_description_record;
                pluginRuntime_prefValue = "J";
                break;
            case PLUGIN_TAKEOVER_SYSTEM_ID:
                visible = true;
                title_res_id = R.string.takeover_system_dialer;
                descrip_res_id = R.string.takeover_system_dialer;
                color = R.color.settings_common_cell_main_text_color;
                enabled = true;

                intent = new Intent(context, SettingsCommonActivity.class);
                intent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsTakeOverSystemConfig");
                pluginRuntime_prefValue = "c";
                break;
            case PLUGIN_WECHAT_PUBLIC_ID:
                visible = true;
                title_res_id = R.string.plugin_wechat_public_title;
                descrip_res_id = R.string.plugin_wechat_public_title;
                color = R.color.green_500;
                altTitle_res_id = R.string.plugin_wechat_public_alt_title;
                enabled = true;
                pluginName_key = "wechat_public";

                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Targets another app's launcher activity by explicit package and class name
                // instead of a class in this app.
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                pluginRuntime_prefValue = "r";
                break;
            default:
                return null;
        }
        // Every item gets an empty description string and zero icon and badge resources; only the
        // description resource, title, color and other fields vary by id.
        pluginItem = new PluginItem(pluginId, title_res_id, altTitle_res_id, "", descrip_res_id, 0, 0, intent,
                visible, enabled, color, pluginName_key, extraInfo, pluginRuntime_prefKey, pluginRuntime_prefBoolean,
                pluginRuntime_prefValue);

        return pluginItem;
    }
}
