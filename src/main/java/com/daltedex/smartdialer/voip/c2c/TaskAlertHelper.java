/*
 * Requests task bonuses from the server and builds the alerts and toasts that present them. The
 * request methods pair a task type with preference keys and hand a TaskBonusSaveCallback or
 * CompensationBonusCallback to C2CSender, which store the bonus and the next eligible timestamp.
 * The alert builders later read those keys and reset them to 0, so each bonus is shown once. Each
 * builder then creates a bonus or traffic dialog whose buttons are wired to the small listener
 * classes. The active checks compare stored timestamps with today's date.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TaskAlertHelper {

    /**
     * Receives the bonus after a request: the stored amount, or -1 when there was no reply, no
     * qualification or no notify flag.
     */
    public interface BonusCallback {
        void onBonusResult(int i);
    }

    // True when today's date (GMT+8) is on or after the date of the given timestamp.
    private static boolean isDayReached(long timestamp) {
        // Both times are formatted as yyyyMMdd strings; digit strings of the same length compare
        // in day order. The task date is formatted before the GMT+8 zone is set, so it uses the
        // device's default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String taskDate = dateFormat.format(new Date(timestamp));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String curDate = dateFormat.format(new Date(System.currentTimeMillis()));
        return curDate.compareTo(taskDate) >= 0;
    }

    /**
     * Maps an action code to its bonus request: 24 asks for the sign bonus with a toast on
     * success, 27 asks for the register bonus with an alert, and other codes do nothing. A null
     * activity still sends the request, only without a callback.
     */
    public static void showBonusForCode(Activity activity, int action) {
        switch (action) {
            case 24:
                requestSignBonus(true, activity != null ? new SignBonusCallback(activity) : null);
                return;
            case 27:
                requestRegisterBonus(activity != null ? new RegisterBonusCallback(activity) : null);
                return;
            default:
                return;
        }
    }

    public static boolean isSignTaskActive() {
        boolean loggedIn = AccountLogoutUtil.isLoggedIn();
        if (!loggedIn) {
            // This path returns false, because loggedIn is false here.
            return loggedIn;
        }
        // With no stored timestamp, the default 0 falls on the epoch day, so the task counts as
        // active on any later day.
        long timestamp = PrefUtil.getKeyLong("voip_sign_task_timestamp", 0L);
        return isDayReached(timestamp);
    }

    /**
     * Active only for a logged-in user whose compensation task is not finished, with a qualifying
     * code and a reached day. With checkExists set, an existTime of 0 also rules the task out.
     */
    public static boolean isCompensationTaskActive(boolean checkExists, long existTime, int code) {
        if (!AccountLogoutUtil.isLoggedIn()) {
            return false;
        }
        boolean finish = PrefUtil.getKeyBoolean("voip_compensation_task_finish", false);
        if (finish) {
            return false;
        }
        if (checkExists && existTime == 0) {
            return false;
        }
        String str = String.valueOf(code);
        // A code qualifies when its decimal form starts with 1, 2 or 3, or when it equals 4004:
        // 1001 and 3999 match, 4001 does not. Negative codes never match, since their string
        // starts with "-".
        boolean matched = str.startsWith("1") || str.startsWith("2") || str.startsWith("3") || code == 4004;
        if (!matched) {
            return false;
        }
        long timestamp = PrefUtil.getKeyLong("voip_compensation_task_timestamp", 0L);
        return isDayReached(timestamp);
    }

    public static int getRegisterDays() {
        return PrefUtil.getKeyInt("voip_register_time", 0);
    }

    public static void requestRegisterBonus(BonusCallback callback) {
        // Type 27 stores both the next eligible time and the bonus, which createRegisterAlert
        // later shows.
        requestBonus(27, "voip_register_7or14_task_timestamp", "voip_register_7or14_task_bonus_alert", callback);
    }

    public static void requestCallAbroadBonus(boolean answer, BonusCallback callback) {
        // Type 28 saves no timestamp, only the bonus for the call-abroad alert; with answer false
        // nothing is stored.
        requestBonusWithAlert(28, null, "voip_call_abroad_bonus_alert", answer, callback);
    }

    public static void requestSignBonus(boolean answer, BonusCallback callback) {
        // answer becomes the notify flag: when false, the bonus is not saved and the callback gets
        // -1.
        requestBonusWithAlert(24, "voip_sign_task_timestamp", "voip_sign_task_bonus_alert", answer, callback);
    }

    public static void requestNoticeBonus(BonusCallback callback) {
        // Type 26 saves nothing; the callback still gets the bonus when the reply qualifies.
        requestBonus(26, null, null, callback);
    }

    public static void requestCompensationBonus(BonusCallback callback) {
        CompensationBonusCallback compensationCallback = new CompensationBonusCallback(callback);
        // Compensation uses its own reply handler, because it converts the bonus to minutes and
        // records the finish flag.
        C2CSender.requestTaskBonus(49, 1, compensationCallback);
    }

    public static void requestBonus(int type, String timeBonusKey, String bonusKey, BonusCallback callback) {
        // Always asks for the bonus to be saved and reported.
        requestBonusWithAlert(type, timeBonusKey, bonusKey, true, callback);
    }

    public static void requestBonusWithAlert(int type, String timeBonusKey, String bonusKey, boolean answer, BonusCallback callback) {
        TaskBonusSaveCallback saveCallback = new TaskBonusSaveCallback(timeBonusKey, answer, bonusKey, callback);
        C2CSender.requestTaskBonus(type, 1, saveCallback);
    }

    /**
     * Picks one pending alert in a fixed order (call abroad, then call, then register) and returns
     * null when logged out or when none is pending. Building an alert clears its pending bonus, so
     * an alert that is returned but not shown is lost.
     */
    public static Dialog createTaskAlert(Activity activity) {
        Dialog dialog = null;
        if (AccountLogoutUtil.isLoggedIn()) {
            if (hasCallAbroadBonus()) {
                dialog = createCallAbroadBonusAlert(activity);
            } else if (hasCallBonus()) {
                dialog = createCallBonusAlert(activity);
            } else if (hasRegisterBonus()) {
                dialog = createRegisterWeekAlert(activity);
            }
        }
        return dialog;
    }

    // Converts seconds to whole minutes, rounding up.
    private static int toMinutes(int minutes) {
        // For example, 61 becomes 2, 60 stays 1 and 0 gives 0.
        double mins = minutes / 60.0d;
        return (int) Math.ceil(mins);
    }

    private static boolean hasCallAbroadBonus() {
        int bonus = PrefUtil.getKeyInt("voip_call_abroad_bonus_alert", 0);
        return bonus > 0;
    }

    private static Dialog createCallAbroadBonusAlert(Activity activity) {
        int bonus = PrefUtil.getKeyInt("voip_call_abroad_bonus_alert", 0);
        int minutes = toMinutes(bonus);
        String content = activity.getString(R.string.voip_task_alert_thanks_for_call_abroad);
        // Cleared after reading, so the same bonus is not offered twice.
        PrefUtil.setKey("voip_call_abroad_bonus_alert", 0);
        return createSimpleAlert(activity, content, minutes, "call_abroad");
    }

    /**
     * Seconds become minutes, rounded up as in toMinutes: 90 seconds give 2 minutes in the banner.
     */
    public static Dialog createNewGuideAlert(Context context, int seconds) {
        double minutes = seconds / 60.0d;
        int mins = (int) Math.ceil(minutes);
        String content = context.getString(R.string.voip_task_alert_new_guide);
        return createGuideAlert(context, content, mins);
    }

    private static boolean hasCallBonus() {
        int bonus = PrefUtil.getKeyInt("voip_call_task_bonus_alert", 0);
        return bonus > 0;
    }

    private static Dialog createCallBonusAlert(Activity activity) {
        // Passed on unchanged, unlike the call-abroad value, to the traffic banner text.
        int bonus = PrefUtil.getKeyInt("voip_call_task_bonus_alert", 0);
        String content = activity.getString(R.string.voip_task_alert_thanks_for_using);
        PrefUtil.setKey("voip_call_task_bonus_alert", 0);
        return createTrafficAlert(activity, content, bonus, "call");
    }

    private static boolean hasRegisterBonus() {
        int bonus = PrefUtil.getKeyInt("voip_register_7or14_task_bonus_alert", 0);
        return bonus > 0;
    }

    private static Dialog createRegisterWeekAlert(Activity activity) {
        return createRegisterAlert(activity, false);
    }

    /**
     * Reads the stored register day count and picks the one-week text below 14 and the two-week
     * text at 14 or more, then clears the pending bonus. createTaskAlert calls it without
     * finishing the activity; RegisterBonusCallback calls it with finishOnDismiss set.
     */
    static Dialog createRegisterAlert(Activity activity, boolean finishOnDismiss) {
        int days = getRegisterDays();
        int bonus = PrefUtil.getKeyInt("voip_register_7or14_task_bonus_alert", 0);
        String content = days < 14 ? activity.getString(R.string.voip_task_alert_thanks_for_one_week_use) : activity.getString(R.string.voip_task_alert_thanks_for_two_week_use);
        PrefUtil.setKey("voip_register_7or14_task_bonus_alert", 0);
        return createTrafficBonusAlert(activity, content, bonus, finishOnDismiss, false, false, "register_7_14");
    }

    private static Dialog createSimpleAlert(Activity activity, String content, int minutes, String entrance) {
        return createBonusAlert(activity, content, minutes, false, false, entrance);
    }

    /**
     * Returns null for a null activity. Otherwise it marks the c2c center as having a new point,
     * then fills the banner with the minutes and the body with the content text.
     */
    private static Dialog createBonusAlert(Activity activity, String content, int minutes, boolean finishOnDismiss, boolean closeOnly, String entrance) {
        Dialog dialog = null;
        if (activity != null) {
            PrefUtil.setKey("c2c_center_has_point_alert", true);
            dialog = new Dialog(activity, R.style.dlg_standard_theme);
            View view = LayoutInflater.from(activity).inflate(R.layout.signin_bonus_alert, null, false);
            dialog.setContentView(view);
            TextView bannerView = (TextView) dialog.findViewById(R.id.banner);
            if (bannerView != null) {
                bannerView.setText(activity.getString(R.string.task_bonus_minutes_content, new Object[]{Integer.valueOf(minutes)}));
            }
            TextView contentView = (TextView) dialog.findViewById(R.id.content);
            if (contentView != null) {
                contentView.setText(content);
            }
            // Only sign alerts of 50 minutes or fewer show the don't-remind row, the same
            // threshold that showSignBonusToast uses for its monthly text.
            if ("sign".equals(entrance) && minutes <= 50) {
                View remindView = dialog.findViewById(R.id.remind);
                remindView.setVisibility(View.VISIBLE);
                CheckedTextView remindCheckView = (CheckedTextView) dialog.findViewById(R.id.remind_confirm);
                remindCheckView.setTypeface(IconFonts.CHECKBOX_FONT);
                remindView.setOnClickListener(new RemindCheckClickListener(remindCheckView));
            }
            TextView closeBtn = (TextView) dialog.findViewById(R.id.close);
            if (closeBtn != null) {
                closeBtn.setTypeface(IconFonts.ICON_FONT);
                closeBtn.setText("f");
                closeBtn.setOnClickListener(new DismissAndFinishListener(dialog, finishOnDismiss, activity));
            }
            // closeOnly hides the icon close button and turns the get-more button into a plain
            // close button.
            if (closeOnly) {
                closeBtn.setVisibility(View.GONE);
            }
            TextView getMoreBtn = (TextView) dialog.findViewById(R.id.get_more);
            if (getMoreBtn != null) {
                if (closeOnly) {
                    getMoreBtn.setText(activity.getString(R.string.voip_c2c_disconnect_button_close));
                    getMoreBtn.setOnClickListener(new DismissClickListener(dialog));
                } else {
                    getMoreBtn.setOnClickListener(new PersonalCenterClickListener(dialog, finishOnDismiss, activity, entrance));
                }
            }
            // A back-key cancel behaves like the close button; touches outside the dialog do not
            // cancel it.
            dialog.setOnCancelListener(new DismissOnCancelListener(dialog, finishOnDismiss, activity));
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * Uses the same layout as the bonus alert but sets no point flag, no cancel listener and never
     * finishes an activity; its button opens the startup screen.
     */
    private static Dialog createGuideAlert(Context context, String content, int minutes) {
        Dialog dialog = null;
        if (context != null) {
            dialog = new Dialog(context, R.style.dlg_standard_theme);
            View view = LayoutInflater.from(context).inflate(R.layout.signin_bonus_alert, null, false);
            dialog.setContentView(view);
            TextView bannerView = (TextView) dialog.findViewById(R.id.banner);
            if (bannerView != null) {
                bannerView.setText(context.getString(R.string.task_bonus_minutes_content, new Object[]{Integer.valueOf(minutes)}));
            }
            TextView contentView = (TextView) dialog.findViewById(R.id.content);
            if (contentView != null) {
                contentView.setText(content);
            }
            TextView closeBtn = (TextView) dialog.findViewById(R.id.close);
            if (closeBtn != null) {
                closeBtn.setTypeface(IconFonts.ICON_FONT);
                closeBtn.setText("f");
                closeBtn.setOnClickListener(new DismissDialogListener(dialog));
            }
            TextView bonusView = (TextView) dialog.findViewById(R.id.get_more);
            bonusView.setText(context.getString(R.string.just_experience));
            if (bonusView != null) {
                bonusView.setOnClickListener(new LaunchIntentClickListener(dialog));
            }
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    private static Dialog createTrafficAlert(Activity activity, String content, int minutes, String entrance) {
        return createTrafficBonusAlert(activity, content, minutes, false, false, false, entrance);
    }

    /**
     * Builds the traffic gift dialog as a RefreshDialog, so every dismissal path (close, get more
     * or cancel) sends the refresh broadcast when requested. It also marks the traffic center as
     * having a new point and returns null for a null activity.
     */
    private static Dialog createTrafficBonusAlert(Activity activity, String content, int minutes, boolean finishOnDismiss, boolean closeOnly, boolean refreshOnDismiss, String entrance) {
        Dialog dialog = null;
        if (activity != null) {
            PrefUtil.setKey("traffic_center_has_point_alert", true);
            dialog = new RefreshDialog(activity, R.style.dlg_standard_theme, refreshOnDismiss, activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.traffic_gift_alert, null, false);
            dialog.setContentView(view);
            TextView bannerView = (TextView) dialog.findViewById(R.id.banner);
            if (bannerView != null) {
                bannerView.setText(activity.getString(R.string.task_bonus_traffic_content, new Object[]{Integer.valueOf(minutes)}));
            }
            TextView contentView = (TextView) dialog.findViewById(R.id.content);
            if (contentView != null) {
                contentView.setText(content);
            }
            TextView closeBtn = (TextView) dialog.findViewById(R.id.close);
            if (closeBtn != null) {
                closeBtn.setTypeface(IconFonts.ICON_FONT);
                closeBtn.setText("f");
                closeBtn.setOnClickListener(new DismissFinishClickListener(dialog, finishOnDismiss, activity));
            }
            TextView getMoreBtn = (TextView) dialog.findViewById(R.id.get_more);
            if (getMoreBtn != null) {
                if (closeOnly) {
                    getMoreBtn.setText(activity.getString(R.string.voip_c2c_disconnect_button_close));
                    getMoreBtn.setOnClickListener(new CloseDialogListener(dialog));
                } else {
                    getMoreBtn.setOnClickListener(new PersonalCenterClickListener(dialog, finishOnDismiss, activity, entrance));
                }
            }
            // A back-key cancel dismisses the dialog and, like the close button, finishes the
            // activity when finishOnDismiss is set.
            dialog.setOnCancelListener(new CancelFinishListener(dialog, finishOnDismiss, activity));
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * Reads and clears the pending sign bonus, rounds seconds up to minutes and picks one of two
     * texts. Above 50 minutes it uses the monthly text (3600 gives 60); otherwise the regular one
     * (1800 gives 30).
     */
    public static void showSignBonusToast(Activity activity) {
        int bonus = PrefUtil.getKeyInt("voip_sign_task_bonus_alert", 0);
        int minutes = toMinutes(bonus);
        PrefUtil.setKey("voip_sign_task_bonus_alert", 0);
        String msg = null;
        if (minutes > 50) {
            msg = activity.getResources().getString(R.string.voip_task_alert_thanks_for_sign_monthly, Integer.valueOf(minutes));
        } else {
            msg = activity.getResources().getString(R.string.voip_task_alert_thanks_for_sign, Integer.valueOf(minutes));
        }
        if (msg != null) {
            ToastUtil.show(activity, msg, 0);
        }
    }

    public static void requestTakeOverBonus(BonusCallback callback) {
        // Type 25 saves only the bonus, which createTakeOverAlert reads.
        requestBonus(25, null, "voip_take_over_bonus_alert", callback);
    }

    public static Dialog createTakeOverAlert(Activity activity, boolean takeOver, boolean finishOnDismiss, boolean closeOnly, boolean refreshOnDismiss) {
        int bonus = PrefUtil.getKeyInt("voip_take_over_bonus_alert", 0);
        // takeOver picks the take-over text; otherwise the replace-dialer text is used.
        String content = takeOver ? activity.getString(R.string.voip_task_alert_thanks_for_take_over) : activity.getString(R.string.voip_task_alert_thanks_for_replace_dialer);
        // Cleared before the zero check, so a pending bonus is consumed even if the returned
        // dialog is never shown; with no bonus, null is returned.
        PrefUtil.setKey("voip_take_over_bonus_alert", 0);
        if (bonus == 0) {
            return null;
        }
        return createTrafficBonusAlert(activity, content, bonus, finishOnDismiss, closeOnly, refreshOnDismiss, "take_over");
    }
}
