/*
 * Answers the presentation SDK's questions about the host app from preferences and app state. The
 * typed settings read preferences with defaults of zero, empty text or false. Several capability
 * queries return fixed answers. The point queries decide whether an unread dot shows, using either
 * the SDK's static toasts for a product or per-feature preference flags and counts. canToastShow
 * checks a launch-count threshold and, for full-screen toasts, a start and expiry date window.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.daltedex.presentation.sdk.INativeAppInfo;
import com.daltedex.presentation.service.toast.ExtensionStaticToast;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PopupUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护Presentation和宿主应用之间交互的基本数据
 *
 */
public class PresentationAppInfo implements INativeAppInfo {

    private Context context;
    public PresentationAppInfo(Context context) {
        this.context = context;
    }

    /**
     * Shortcut creation is always allowed.
     */
    public boolean canCreateDesktopshortcut() {
        return true;
    }

    public int getIntSetting(String key) {
        return PrefUtil.getKeyInt(key, 0);
    }

    public long getLongSetting(String key) {
        return PrefUtil.getKeyLong(key, 0);
    }

    public String getStringSetting(String key) {
        return PrefUtil.getKeyString(key, "");
    }

    public boolean getBoolSetting(String key) {
        return PrefUtil.getKeyBoolean(key, false);
    }

    public long getFirstInstallTimestamp() {
        return PrefUtil.getKeyLong("first_time_to_install", 0);
    }

    /**
     * Each of these queries returns a fixed answer: no extensions, no local or TP config path, an
     * interval of -1, no quiet days and no editor info.
     */
    public boolean canExtend(String extensionId, String productId) {
        return false;
    }

    public String getLocalConfigPath() {
        return null;
    }

    public long getUpdateCheckInterval() {
        return -1;
    }

    public int getInitialMobileQuietDays() {
        return 0;
    }

    public int getInitialQuietDays() {
        return 0;
    }

    public String getTPConfigPath() {
        return null;
    }

    // 判断是否存在某个位置的Presentation点点点的未读点
    public boolean canPointHolderShow(String holderId, String productId, String extra) {
        // If the helper is not initialized or the product ID is empty, the dot shows by default.
        // With both present, it shows only when the product has at least one static toast.
        if(PresentationHelper.isInitialized()) {
            if(!TextUtils.isEmpty(productId)) {
                List<ExtensionStaticToast> list = PresentationHelper.getInstance().getExtensionStaticToasts(productId);
                return list != null && list.size() > 0;
            }
        }

        return true;
    }

    // 判断应用内某个点点点的未读点
    public boolean canPointSelfShow(String pointId, String extra) {

        // Each known ID maps to its own flag or count, and unknown IDs show the dot. Most flags
        // default to false, but personal_free_phone_setting defaults to true, so its dot shows
        // until that flag is stored. For setting, && binds tighter than ||: the dot shows when
        // both marketing flags are set, or when the updater flag alone is set.
        if ("blkphone".equals(pointId))
            return PrefUtil.getKeyInt("not_review_blocking_record_count", 0) > 0;
        else if ("blksms".equals(pointId))
            return AppContext2.getInstance().getSmsBlockModel().countUnread() > 0;
        else if ("todo".equals(pointId))
            return PrefUtil.getKeyBoolean("pref_todo_alarm_show_point", false);
        else if ("setting".equals(pointId))
            return PrefUtil.getKeyBoolean("marketing_push_event_btn_showed_new_flag", false)
                    && PrefUtil.getKeyBoolean("marketing_push_event_btn_showed_flag", false)
                || PrefUtil.getKeyBoolean("app_updater_setting", false);
        else if ("feedback".equals(pointId))
            return PrefUtil.getKeyBoolean("pref_feedback_new_flag", false);
        else if ("app_upgrade".equals(pointId))
            return PrefUtil.getKeyBoolean("app_updater_setting", false);
        else if("personal_free_phone_setting".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_free_phone_setting_new", true);
        else if("personal_activity_center".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_activity_center_new", false);
        else if("skin".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_skin_clicked", false);
        else if("personal_red_packet".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_red_packet_new", false);
        else if("call_dualsim".equals(pointId))
            return PrefUtil.getKeyBoolean("dualsim_new_flag", false);
        else if("personal_wallet".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_my_wallet_new", false);
        else if("personal_cash_account".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_cash_new", false);
        else if("personal_traffic".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_traffic_new", false);
        else if("personal_free_phone_account".equals(pointId))
            return PrefUtil.getKeyBoolean("personal_center_free_phone_new", false);
        else
            return true;
    }

    public EditorInfo getCurrentEditorInfo() {
        return null;
    }

    @Override
    public boolean canToastShow(String toastType, String extraJs) {
        // This launch threshold applies to every toast type. With conditionStartTimes 3,
        // launch_app_times must reach 4 before a toast may show. A missing field reads as 0, so at
        // least one launch is needed. Invalid JSON is logged and the check is skipped.
        if(!TextUtils.isEmpty(extraJs)) {
            try {
                JSONObject object = new JSONObject(extraJs);
                int conditionStartTimes = object.optInt("conditionStartTimes");
                if(PrefUtil.getKeyInt("launch_app_times", 0) <= conditionStartTimes) {
                    return false;
                }
            } catch (JSONException e) {
                DebugLog.logException(e);
            }

        }
        if("fullscreenToast".equals(toastType)) {

            // 限制全屏广告弹出的时间有效性
            boolean canShow = false;
            if(!TextUtils.isEmpty(extraJs)) {
                try {
                    DebugLog.logVerbose(PresentationAppInfo.class, "canToastShow %s %s", toastType, extraJs);
                    JSONObject jsonObject = new JSONObject(extraJs);
                    // If reading or parsing either date throws, the failure is logged and control
                    // falls through to allowing the toast.
                    String expirString = jsonObject.getString("expirDate");
                    long expirDate = PopupUtils.parseDate(expirString).getTime();
                    if(expirDate > 0) {
                        // The toast stays showable until a full day after expirDate. For example,
                        // if the date parses to midnight, the toast can still show throughout that
                        // day.
                        if (System.currentTimeMillis() > expirDate + 24 * 60 * 60 * 1000) {
                            //当前时间超过了 results.expirDate的时间
                            return canShow;
                        }
                    }
                    String startString = jsonObject.getString("startDate");
                    long startDate = PopupUtils.parseDate(startString).getTime();
                    // A start date that parses to zero or less skips this check.
                    if(startDate > 0) {
                        if (System.currentTimeMillis() < startDate) {
                            //当前时间没有超过results.startDate的时间
                            return canShow;
                        }
                    }
                } catch (JSONException e) {
                    DebugLog.logException(e);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
                // Reached when both date checks pass, when there is no extra JSON, or when reading
                // the dates failed.
                canShow = true;
                return canShow;

        }

        // Every other toast type is allowed once it has passed the launch threshold.
        return true;

    }
}
