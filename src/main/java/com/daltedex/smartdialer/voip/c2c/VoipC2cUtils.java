/*
 * Static helpers for the VoIP "c2c" mode: switching the mode on or off, building caller-ID labels,
 * doing billing-minute arithmetic, tracking a pending callback call, showing bottom-sheet dialogs,
 * checking roaming, opening web pages and handling the Alibaba SDK login and page flow. All shared
 * state lives in PrefUtil and PrefEssentialUtil keys rather than in fields, so one method's writes
 * are what another method later reads. The callback flow depends on call order: saveCallbackState
 * stamps the start time, then hasPendingCallback and isCallbackAutoAnswer accept an incoming call
 * only within 30 seconds of that stamp, and clearCallbackState removes every key again. Privilege
 * data works the same way: savePrivilegeInfo writes the end date, the remaining days and the last
 * query time, which hasVoipPrivilege, getRemainingPrivilegeDays and refreshPrivilegeIfNeeded then
 * read.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.ItemService;
import com.daltedex.common.R;
import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AreaCodeConverter;
import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.VoipCall;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.engine.ContactResolver;
import com.daltedex.smartdialer.wechat.WeChatShare;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdImageResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.util.List;
import java.util.Locale;

/**
 * The class has no fields of its own; every method is static and keeps its state in preference
 * keys, so these calls can be made from any component without an instance.
 */
public class VoipC2cUtils {
    /**
     * Reads the same essential-preference key that setC2cModeOn writes, and defaults to off when
     * the key has never been set.
     */
    public static boolean isC2cModeOn() {
        return PrefEssentialUtil.getKeyBoolean("voip_c2c_mode_on", false);
    }

    /**
     * The preference is written before the broadcast goes out, so any receiver that calls
     * isC2cModeOn when it gets VOIP_ON or VOIP_OFF already sees the new value. The broadcast is
     * sent through the application context, so the caller does not need to pass a Context.
     */
    public static void setC2cModeOn(boolean state) {
        DebugLog.logDebug(VoipC2cUtils.class, "state: %s", String.valueOf(state));
        PrefEssentialUtil.setKey("voip_c2c_mode_on", state);
        Intent i = new Intent();
        if(state) {
            i.setAction("com.daltedex.smartdialer.action.VOIP_ON");
            AppContext2.getContext().sendBroadcast(i);
        } else {
            i.setAction("com.daltedex.smartdialer.action.VOIP_OFF");
            AppContext2.getContext().sendBroadcast(i);
        }
    }

    /**
     * The result of buildCallerIdInfo. label stays null when no source yields text. fromName is
     * true only when the label came from the result's plain name, which lets callers tell a name
     * apart from a tag, a survey guess or a classification.
     */
    public static class CallerIdInfo {
        public String label;
        public boolean fromName;
    }

    /**
     * Picks the label by fixed priority: the display tag text, then a survey guess, then the
     * result's name, then its classify text. A null result, or an empty result without a survey,
     * returns label null and fromName false.
     */
    public static CallerIdInfo buildCallerIdInfo(YellowPageCallerIdResult result) {
        CallerIdInfo info = new CallerIdInfo();
        info.fromName = false;
        String tag = null;
        if(result != null) {
            // A result that reports itself empty is still used when it carries a survey, because
            // the survey guess can then supply the label.
            if (!result.isEmpty() || result.survey != null) {
                CallerTag tagItem = result.getCallerTagDisplay();
                DebugLog.logInfo("CallerId", "caller: " + result.toString() + "\ntag: " + (tagItem == null ? null : tagItem.tagText) + "\nsurvey: " + (result.survey == null ? null : result.survey.question));
                if (tagItem != null) {
                    tag = tagItem.tagText;
                } else if (result.survey != null) {
                    // The guess label is the localized guess prefix followed by the classify name
                    // of the survey question. Locale.US keeps the formatting independent of the
                    // device locale.
                    tag = String.format(Locale.US, "%s%s", AppContext2.getContext().getString(R.string.callid_guess), YellowPageCallerIdResult.getClassifyName(result.survey.question));
                } else if (!TextUtils.isEmpty(result.name)) {
                    tag = result.name;
                    info.fromName = true;
                } else if (!TextUtils.isEmpty(result.getClassifyText())) {
                    tag = result.getClassifyText();
                }
            }
        }
        info.label = tag;
        return info;
    }

    // the first 10 seconds are free, after that every started minute counts
    public static int calcBillingMinutes(int duration) {
        // Worked values: 9 s gives 0; 10 s gives (0)/60+1 = 1; 69 s gives 59/60+1 = 1; 70 s gives
        // 60/60+1 = 2. Negative durations fall into this branch and also give 0.
        if(duration < 10) {
            return 0;
        }
        return (duration - 10)/60 + 1;
    }

    /**
     * Converts the balance to whole minutes by rounding up, for example 61 s becomes 2. For
     * "charge" calls it also subtracts the minutes already billed since connect and clamps the
     * result at zero. For example, a 300 s balance is 5 minutes; 75 s after connect
     * calcBillingMinutes(75) = 2, so 3 minutes remain. A null call gives 0.
     */
    public static int getRemainingMinutes(VoipCall call) {
        if(call != null) {
            int minutes = (int)Math.ceil(call.balanceSeconds / 60.0);
            if ("charge".equals(call.rewardType)) {
                int d = 0;
                // A connectTime of 0 or less counts as not yet connected, so nothing is billed.
                // When it is set, it must come from the SystemClock.elapsedRealtime clock, because
                // the difference here is taken against that clock.
                if (call.connectTime > 0) {
                    d = (int)(SystemClock.elapsedRealtime() - call.connectTime);
                    d /= 1000;
                }
                int calml = calcBillingMinutes(d);
                int ceill = minutes - calml;
                if (ceill < 0) ceill = 0;
                DebugLog.logDebug("UIVOIPCALL", "charge: [%d, %d, %d]", minutes, calml, ceill);
                minutes = ceill;
            }
            return minutes;
        }
        return 0;
    }

    /**
     * Returns true only when the contact snapshot is loaded and the contact stored under the
     * localized callback-service name has a number equal to the international form of the given
     * number. While contacts are still loading, the result is false.
     */
    public static boolean isInCallbackContact(String number) {
        ContactSnapshot snapshot = ContactSnapshot.getInstance();
        if(snapshot.isContactsReady()) {
            String international = new PhoneNumber(number).getInternational();
            String contactName = AppContext2.getContext().getString(R.string.voip_callback_service_number_new_name);
            ContactItem item = snapshot.getContactByName(contactName);
            if(item.mNumbers != null) {
                for (PhoneItem phoneItem : item.mNumbers) {
                    // This is exact string equality, so the stored normalized number and
                    // PhoneNumber.getInternational must produce the same format for a match.
                    if (phoneItem.mNormalizedNumber.equals(international)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Accepts only an incoming time strictly between 0 and 30,000 ms after the stored start,
     * measured in System.currentTimeMillis epoch milliseconds. For example, start 1,000 and
     * incoming 20,000 gives 19,000, which is true; an incoming time equal to the start gives 0,
     * which is false. When the key is missing the start is 0, so any present-day time falls far
     * outside the window.
     */
    public static boolean isWithinCallbackWindow(long incomingTime) {
        long startTime = PrefUtil.getKeyLong("voip_callback_starttime", 0);
        long waitDuration = incomingTime - startTime;
        DebugLog.logDebug(VoipC2cUtils.class, "startTime: " + startTime + ", incomingTime: " + incomingTime + ", waitDur: " + waitDuration);
        if(waitDuration > 0 && waitDuration < 30*1000) {
            return true;
        }
        return false;
    }
    /**
     * The stored start is the wall-clock time of this call, which makes this the moment
     * isWithinCallbackWindow measures from. It also turns on both the auto-answer flag and the
     * call-log-deletion flag for the callback that follows.
     */
    public static void saveCallbackState(String number, long startTime) {
        PrefUtil.setKey("voip_callback_number", number);
        PrefUtil.setKey("voip_callback_starttime", System.currentTimeMillis());
        PrefUtil.setKey("voip_callback_auto_answer", true);
        PrefUtil.setKey("voip_callback_del_calllog", true);
    }

    /**
     * Removes all four callback keys and skips any that are absent. Afterwards hasPendingCallback
     * returns false and the two flag getters fall back to their false defaults.
     */
    public static void clearCallbackState() {
        if(PrefUtil.containsKey("voip_callback_number")) {
            PrefUtil.deleteKey("voip_callback_number");
        }
        if(PrefUtil.containsKey("voip_callback_starttime")) {
            PrefUtil.deleteKey("voip_callback_starttime");
        }
        if(PrefUtil.containsKey("voip_callback_auto_answer")) {
            PrefUtil.deleteKey("voip_callback_auto_answer");
        }
        if(PrefUtil.containsKey("voip_callback_del_calllog")) {
            PrefUtil.deleteKey("voip_callback_del_calllog");
        }
    }

    /**
     * Needs both the auto-answer flag set by saveCallbackState and an incoming time inside the
     * 30-second window; after clearCallbackState it returns false.
     */
    public static boolean isCallbackAutoAnswer(String number, long incomingTime) {
        boolean isAutoAnswer = PrefUtil.getKeyBoolean("voip_callback_auto_answer", false);
        boolean result = false;
        if(isAutoAnswer) {
            result = isWithinCallbackWindow(incomingTime);
        }
        return result;
    }

    /**
     * Depends only on whether a callback number is stored and on the time window; unlike
     * isCallbackAutoAnswer, it does not look at the auto-answer flag.
     */
    public static boolean hasPendingCallback(String number, long incomingTime) {
        boolean result = false;
        if(PrefUtil.containsKey("voip_callback_number")) {
                result = isWithinCallbackWindow(incomingTime);
        }
        return result;
    }

    /**
     * Returns the flag from saveCallbackState, which is false once clearCallbackState has run.
     */
    public static boolean isCallbackDelCallLog(String number) {
        return PrefUtil.getKeyBoolean("voip_callback_del_calllog", false);
    }

    /**
     * Tries three sources in order and returns the first non-null classify: a blocklist label,
     * then CallerIdWindowHelper.resolveCallerInfo, then the cached yellow-page result. Every
     * lookup uses the national form of the number, and null is returned when no source yields a
     * classify.
     */
    public static String lookupCallerTag(String number) {
        PhoneNumber pn = new PhoneNumber(number);
        String national = pn.getNational();
        if(CallerIdWindowHelper.isBlocked(national)) {
            // When this synthetic result carries no classify, the method falls through to the
            // regular lookups instead of returning.
            AbsCallerIdResult result = new CallerIdImageResult("", AppContext2.getContext().getString(R.string.callerinfo_note_blocklist), null);
            if(result.classify != null) {
                return result.classify;
            }
        }
        AbsCallerIdResult result = CallerIdWindowHelper.resolveCallerInfo(national, number);
        if(result != null && result.classify != null) {
            return result.classify;
        }
        YellowPageCallerIdResult cachedYp = CallerIdLookup.getCachedResult(national);
        // A cached result is accepted when it is non-empty, or when its source is CUSTOMIZED even
        // if it is empty. The source is stored as an int, so it is compared against the enum's
        // ordinal.
        if(cachedYp != null && (!cachedYp.isEmpty() || cachedYp.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) && cachedYp.classify != null) {
            return cachedYp.classify;
        }
        return null;
    }

    /**
     * The page title comes from the application context, so the passed context is used only to
     * start the activity.
     */
    public static void showMaintenancePage(Context context) {
        final String url = "http://cdn.dialer.example/voip/maintenance/index.html";
        final String title = AppContext2.getContext().getString(R.string.voip_c2c_server_maintain_title);
        openBrowserPage(context, url, title);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as a service or
     * the application context; without it Android refuses to start the activity.
     */
    private static void openBrowserPage(Context context, String url, String title) {
        Intent siExtra = new Intent(context, BrowserActivity.class);
        siExtra.putExtra("target_forward_url", url);
        siExtra.putExtra("target_forward_title", title);
        siExtra.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(siExtra);
    }

    /**
     * Shows a confirm dialog whose positive button is handled by a DialogDismissClickListener
     * built around the same dialog.
     */
    public static void showKernelVersionDialog(Activity activity) {
        final ConfirmDialog dlg = ConfirmDialog.create(activity, 1,
                R.string.dlg_standard_title,
                R.string.voip_c2c_kernal_version_desc);
        dlg.setOnPositiveClickListener(new DialogDismissClickListener(dlg));
        dlg.show();
    }

    /**
     * Builds a full-width bottom sheet with two share buttons and a cancel button. The mode is
     * turned into a string tag that goes to each button's listener.
     */
    public static void showShareDialog(final Context context, String phonenum2, long duration, int mode) {
        Dialog dialog = new Dialog(context, R.style.dlg_standard_theme);
        View view = LayoutInflater.from(context).inflate(R.layout.voip_c2c_share_dlg, null, false);
        dialog.setContentView(view);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        if(title != null) {
            title.setText(context.getString(R.string.voip_dlg_share_des));
        }
        // Mode values: 0 is "setting", 1 is "disconnect", 2 is "outgoing", and any other value
        // passes null to the listeners.
        String modeStr;
        switch(mode) {
            case 0:
                modeStr = "setting";
                break;
            case 1:
                modeStr = "disconnect";
                break;
            case 2:
                modeStr = "outgoing";
                break;
            default: modeStr = null;
        }

        TextView weixin = (TextView) dialog.findViewById(R.id.weixin);
        if(weixin != null) {
            weixin.setTypeface(IconFonts.iconFontSecondary);
            // The single character selects a glyph in the icon font set on the line above, so each
            // character only makes sense together with its font; the qq button below uses a
            // different font.
            weixin.setText("p");
            weixin.setOnClickListener(new ShareTypeOneClickListener(dialog, context, modeStr));
        }


        TextView qq = (TextView) dialog.findViewById(R.id.qq);
        if(qq != null) {
            qq.setTypeface(IconFonts.iconFontPrimary);
            qq.setText("c");
            qq.setOnClickListener(new NetworkCheckClickListener(dialog, context, modeStr));
        }

        View cancel = dialog.findViewById(R.id.cancel);
        // Unlike the title and share buttons, the cancel view is used without a null check, so the
        // layout must contain R.id.cancel or this line throws.
        cancel.setOnClickListener(new DismissClickListener(dialog));


        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);

        // Measuring with UNSPECIFIED in both directions gives the content's natural height before
        // the dialog is shown. The window then takes that height and the full screen width, and
        // BOTTOM gravity anchors it to the bottom edge.
        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, w);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DimenUtil.getScreenWidth();
        params.height = view.getMeasuredHeight();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Follows the same bottom-sheet pattern as showShareDialog. It adds mode 3, "web", and passes
     * the target number only to the SMS button's listener.
     */
    public static void showInviteDialog(final Context context, String phonenum2, long duration, int mode, final String number) {

        Dialog dialog = new Dialog(context, R.style.dlg_standard_theme);
        View view = LayoutInflater.from(context).inflate(R.layout.comp_c2c_invite_dlg, null, false);
        dialog.setContentView(view);

        String modeStr;
        switch(mode) {
            case 0:
                modeStr = "setting";
                break;
            case 1:
                modeStr = "disconnect";
                break;
            case 2:
                modeStr = "outgoing";
                break;
            case 3:
                modeStr = "web";
                break;
            default: modeStr = null;
        }
        TextView title = (TextView) dialog.findViewById(R.id.title);
        if(title != null) {
            // The invite description is parsed with Html.fromHtml, so the string resource may
            // contain HTML markup that is rendered as styled text.
            title.setText(Html.fromHtml(context.getString(R.string.voip_dlg_share_invite_des)));
        }

        TextView sms = (TextView) dialog.findViewById(R.id.sms);
        if(sms != null) {
            sms.setTypeface(IconFonts.iconFontSecondary);
            sms.setText("8");

            sms.setOnClickListener(new ShareInviteClickListener(dialog, context, modeStr, number));
        }

        TextView qq = (TextView) dialog.findViewById(R.id.qq);
        if(qq != null) {
            qq.setTypeface(IconFonts.iconFontPrimary);
            qq.setText("G");
            qq.setOnClickListener(new ShareTypeSixClickListener(dialog, context, modeStr));
        }

        TextView weixin = (TextView) dialog.findViewById(R.id.weixin);
        if(weixin != null) {
            weixin.setTypeface(IconFonts.iconFontSecondary);
            weixin.setText("r");
            weixin.setOnClickListener(new ShareTypeTwoClickListener(dialog, context, modeStr));
        }

        View cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new DismissClickListener(dialog));

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);

        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, w);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DimenUtil.getScreenWidth();
        params.height = view.getMeasuredHeight();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Shows a bottom sheet holding a reward-code input. The callback is handed to
     * RewardCodeResultCallback together with the root view, the cancel button and the tips view;
     * this method never calls it itself. On dismiss, OnDismissRestoreListener receives the same
     * root view.
     */
    public static void showRewardDialog(Context context, final RewardCallback callback) {
        Dialog dialog = new Dialog(context, R.style.dlg_standard_theme);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.comp_c2c_reward_section, null, false);
        dialog.setContentView(view);

        final View cancelBtn = view.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new DismissClickListener(dialog));

        // The cast requires that R.id.invite_input in this layout is a CompRewardInput; any other
        // view type throws ClassCastException.
        final CompRewardInput cri = (CompRewardInput)view.findViewById(R.id.invite_input);
        cri.setInputHint(R.string.voip_c2c_center_invite_hint);
        final TextView tips = (TextView)view.findViewById(R.id.tips);
        cri.setRewardSendListenner(new RewardCodeResultCallback(context, view, cancelBtn, tips, callback));
        dialog.setOnDismissListener(new OnDismissRestoreListener(view));
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);

        final int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, w);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DimenUtil.getScreenWidth();
        params.height = view.getMeasuredHeight();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Passed through showRewardDialog into RewardCodeResultCallback.
     */
    public interface RewardCallback {
        void onComplete();
    }

    /**
     * Sends the broadcast with no extras, so a receiver learns only that the list changed, not
     * what changed.
     */
    public static void sendUserListUpdate(Context context) {
        Intent intent = new Intent("com.smartdialer.voip.action.update_c2c_userlist");
        context.sendBroadcast(intent);
    }

    /**
     * Appends the callee and the is-normal flag from the bundle as query parameters to the
     * feedback URL. The bundle itself is attached under voip_feedback_bundle, which is the extra
     * that handleFeedbackState later reads back from the activity's intent. The bundle must be
     * non-null.
     */
    public static void openFeedbackPage(Activity activity, Bundle bundle, int requestCode) {
        Context context = activity.getApplicationContext();
        String url = C2cConstants.feedbackUrl;
        final String title = context.getString(R.string.voip_c2c_feedback_title);
        url += "?number=" + bundle.getString("voipcall_callee") + "&isnormal=" + bundle.getString("voipcall_is_normal");
        Intent siExtra = new Intent(context, BrowserActivity.class);
        siExtra.putExtra("target_forward_url", url);
        siExtra.putExtra("target_forward_title", title);
        siExtra.putExtra("voip_feedback_bundle", bundle);
        siExtra.putExtra("style", 1);
        siExtra.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(siExtra);
    }

    /**
     * Runs a small state machine stored in voip_feedback_state. State 0 (the default) or 3 sends
     * the feedback request, state 1 reports onProcessing, state 2 reports onSuccess, and any other
     * value does nothing.
     */
    public static void handleFeedbackState(Activity activity, final int callType) {
        if (activity == null) {
            return;
        }

        Context context = AppContext2.getContext();
        C2CSender.TaskStateListener listener = new FeedbackCallback(context);
        int feedbackState = PrefUtil.getKeyInt("voip_feedback_state", 0);
        switch (feedbackState) {
            case 0:
            case 3: {
                // The state moves to 1 before the request is sent, so a repeated call while the
                // request is pending only reports processing and does not send a second request.
                PrefUtil.setKey("voip_feedback_state", 1);
                Intent intent = activity.getIntent();
                // The activity must have been started with the voip_feedback_bundle extra, as
                // openFeedbackPage does; the bundle is dereferenced below.
                Bundle bundle = intent.getBundleExtra("voip_feedback_bundle");
                C2CSender.sendRequest(context, callType, bundle, listener);
                // voip_feedback_has_used is set only when the call type is 3 and the callback mode
                // is not "back".
                if (!"back".equals(bundle.getString("voipcall_callback_mode"))) {
                    if (callType == 3) {
                        PrefUtil.setKey("voip_feedback_has_used", true);
                    }
                }
                break;
            }
            case 1: {
                listener.onProcessing();
                break;
            }
            case 2: {
                listener.onSuccess();
                break;
            }
        }
    }

    /**
     * Records only numbers whose contact type is 0 and that are not fixed-line numbers. The
     * duration string decides the saved flag: "0" saves false, "1" saves true, and any other value
     * saves nothing. The timestamp is the current wall-clock time.
     */
    public static void saveCallRecord(String contactPhoneNumber, String duration) {
        if (ContactResolver.getContactType(contactPhoneNumber) == 0 && !PhoneNumberValidator.isFixedLineNumber(contactPhoneNumber)) {
            if ("0".equals(duration)) {
                AppContext2.getInstance().getC2CUserList().saveC2CUser(contactPhoneNumber, System.currentTimeMillis(), false);
            } else if ("1".equals(duration)) {
                AppContext2.getInstance().getC2CUserList().saveC2CUser(contactPhoneNumber, System.currentTimeMillis(), true);
            }
        }
    }

    /**
     * Hands the log line to VoipService through an action with level, tag and msg extras; with a
     * null context the line is dropped without any error.
     */
    public static void sendLogToFile(Context context, String level, String tag, String msg) {
        if(context != null) {
            Bundle extras = new Bundle();
            extras.putString("level", level);
            extras.putString("tag", tag);
            extras.putString("msg", msg);
            VoipService.startVoipWithAction(context, "com.smartdialer.voip.action.log2file", extras);
        }
    }

    /**
     * Returns the national form of the number as soon as any checked country code differs from
     * "CN"; the number comes back unchanged only when every check returns "CN". Slot 1's SIM and
     * network are always checked, and slot 2's only on dual-SIM phones. For example, SIM 1 "CN"
     * with network 1 "US" gives the national form.
     */
    public static String normalizeNumberByCountry(String number) {
        String simCountryIso = null;
        String networkCountryIso = null;
        boolean isIntagram = false;
        try {
            simCountryIso = DualSimManager.getInstance().getSimCountryIso(1);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // Equality is tested on the literal, so a null code, for example after an exception above,
        // also counts as not "CN" and selects the national form.
        if (!"CN".equals(simCountryIso)) {
            isIntagram = true;
        }

        if (!isIntagram) {
            try {
                networkCountryIso = DualSimManager.getInstance().getNetworkCountryIso(1);
            } catch (Exception e) {
                DebugLog.logException(e);
            }

            if(!"CN".equals(networkCountryIso)) {
                isIntagram = true;
            }
        }

        if(!isIntagram) {
            // A single-SIM phone is decided on slot 1 alone; the slot-2 lookups run only on
            // dual-SIM phones.
            if(DualSimManager.getInstance().isDualSimPhone()) {
                if (!isIntagram) {
                    try {
                        simCountryIso = DualSimManager.getInstance().getSimCountryIso(2);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        simCountryIso = null;
                    }

                    if (!"CN".equals(simCountryIso)) {
                        isIntagram = true;
                    }
                }

                if (!isIntagram) {
                    try {
                        networkCountryIso = DualSimManager.getInstance().getNetworkCountryIso(2);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        networkCountryIso = null;
                    }

                    if(!"CN".equals(networkCountryIso)) {
                        isIntagram = true;
                    }
                }
            }
        }
        if(isIntagram) {
            PhoneNumber temp = new PhoneNumber(number);
            return temp.getNational();
        }
        return number;
    }

    /**
     * Reads the stored traffic balance (0 if the key is missing), renders it into a bitmap and
     * shares it as an image. When the bitmap cannot be created, nothing is shared.
     */
    public static void shareTrafficBalance(Activity activity) {
        long traffic = PrefUtil.getKeyLong("voip_traffic_account_balance", 0);
        Bitmap bitmap = createTrafficShareBitmap(activity, traffic);
        if (bitmap != null) {
            WeChatShare socialShare = new WeChatShare(activity);
            socialShare.shareImage("", "", bitmap, true, "share_traffic");

            // The bitmap is recycled right after shareImage returns, so anything that still holds
            // it afterwards can no longer draw it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Draws the decoded background at the origin of a new ARGB_8888 bitmap sized from dimension
     * resources, then draws two horizontally centred text lines on it. x is (width minus text
     * width)/2 + 5: a 600 px width with 200 px of text gives 205. The title's baseline sits at the
     * top margin, and the balance line sits two title-heights lower; a 30 px title with a 40 px
     * margin puts it at 100.
     */
    private static Bitmap createTrafficShareBitmap(final Activity activity, final long remainderTraffic) {

        Bitmap infoBg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.traffic_js_show_off_bg);
        final int bitmapW = activity.getResources().getDimensionPixelSize(R.dimen.traffic_share_bg_width);
        final int bitmapH = activity.getResources().getDimensionPixelSize(R.dimen.traffic_share_bg_height);
        Bitmap tipBitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tipBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(infoBg, 0, 0, paint);

        // draw title
        final int title=activity.getResources().getDimensionPixelSize(R.dimen.traffic_share_title_text_size);
        paint.setTextSize(title);
        paint.setColor(activity.getResources().getColor(R.color.traffic_center_show_off_text_color));
        String titleText = activity.getResources().getString(R.string.traffic_center_show_off_title);
        int titleTextWidth = (int) paint.measureText(titleText);
        int hMargin = activity.getResources().getDimensionPixelSize(R.dimen.traffic_share_text_margin_top);
        canvas.drawText(titleText, (bitmapW- titleTextWidth)/2 + 5, hMargin, paint);

        // draw center
        String centerText = activity.getResources().getString(R.string.voip_traffic_circle_balance_content, remainderTraffic);
        final int size = activity.getResources().getDimensionPixelSize(R.dimen.traffic_share_content_text_size);
        paint.setTextSize(size);
        int centerTextWidth = (int) paint.measureText(centerText);
        canvas.drawText(centerText, (bitmapW - centerTextWidth)/2 + 5, 2*title + hMargin, paint);
        return tipBitmap;
    }

    /**
     * Initializes the SDK asynchronously with the application context. TaeInitCallback receives
     * the activity and both type values so it can continue the flow once initialization completes.
     */
    public static void initAlibabaSdk(final Activity parentPage, final int actionType, final int packetType) {
        DebugLog.logInfo("VOIPTS", "initTAE");
        AlibabaSDK.asyncInit(parentPage.getApplicationContext(), new TaeInitCallback(parentPage, actionType, packetType));
    }

    /**
     * A null activity is logged and ignored, and so is a missing network. When the user is not
     * logged in, the login screen opens with TaeLoginCallback carrying the package values. When
     * logged in, the page opens only if both the user ID and the nickname are non-empty.
     */
    public static void exchangeTraffic(final Activity activity, final int packageId, final int packageType) {

        if(activity == null) {
            DebugLog.logError("VOIPTS", "TaeSDK exchangeTS failed, the acitivity is null!");
            return;
        }

        // close mTrafficWebDialog
        activity.sendBroadcast(new Intent("close_traffic_web_dialog"));

        if(!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(activity, R.string.bing_network_unavailable, 0);
            return;
        }

        final LoginService loginService = AlibabaSDK.getService(LoginService.class);
        final Session session = loginService.getSession();
        if(session == null || !session.isLogin()) {
            loginService.showLogin(activity, new TaeLoginCallback(activity, packageId, packageType));
            return;
        }

        String userId = session.getUserId();
        // A session without a user yields an empty nickname, which then takes the error branch
        // instead of opening the page.
        String nickName = session.getUser() == null ? "" : session.getUser().nick;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickName)) {
            DebugLog.logError("VOIPTS", "TaeSDK can't showTSPage, userId is empty: " + userId);
        } else {
            showTsPage(activity, userId, packageId, packageType, nickName);
        }
    }

    /**
     * Opens the flow-wallet page through ItemService with a TaeTradeCallback; the user ID is only
     * logged. Except when packageType is 1 and packageId is 0, it also schedules
     * ShowNicknameInputTask. For example, type 1 with ID 0 skips it, while type 1 with ID 5
     * schedules it.
     */
    public static void showTsPage(Activity activity, String userId, int packageId, int packageType, final String nickName) {

        if(activity == null) {
            DebugLog.logError("VOIPTS", "TaeSDK showTSPage failed, activity is null!");
            return;
        }

        DebugLog.logInfo("VOIPTS", "TaeSDK showTSPage start, userId: " + userId + ", flow: " + packageId);

        final ItemService itemService = AlibabaSDK.getService(ItemService.class);
        String url = "http://h5.m.taobao.com/aliqin/flowwallet/index.html?spm=0.0.0.0";
        itemService.showPage(activity, new TaeTradeCallback(), null, url);

        if(1 != packageType || 0 != packageId) {
            ActivityManager am = (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // The name of the top running activity is only logged and does not affect what happens
            // next.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            String currentName = taskInfo.get(0).topActivity.getClassName();
            DebugLog.logDebug("VOIPTS", currentName);

            Handler handler = AppContext2.getInstance().getHandler();
            // The task runs on the application handler one second after showPage has been called
            // and returned, using the activity and nickname captured here.
            handler.postDelayed(new ShowNicknameInputTask(activity, nickName, packageId), 1000);
        }
    }

    /**
     * Returns true only when an account number is stored, the current network operator maps to a
     * non-empty city, and that city differs from the location attribute of the account number. An
     * empty account number or an unknown network city gives false.
     */
    public static boolean isNationalRoaming() {
        String number = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
        boolean national = false;
        if(!TextUtils.isEmpty(number)) {
            DualSimManager simManager = DualSimManager.getInstance();
            String netMccMnc = simManager.getNetworkOperator();
            String netCity = new AreaCodeConverter().getCityByOperator(netMccMnc);
            String expectedCity = new PhoneNumber(number).getLocationAttr();
            if (!TextUtils.isEmpty(netCity)) {
                DebugLog.logInfo("VOIPCALL","isNationalRoaming, network: " + netCity + ", number attr: " + expectedCity);
                if(!netCity.equals(expectedCity)) {
                    national = true;
                }
            }
        }
        return national;
    }

    /**
     * Runs only while c2c mode is on and an account number is stored. When a check is due, it
     * compares GoAbroadAssist's answer with the stored roaming flag and acts only on a change. On
     * a change it stores the new value, notifies VoipService, and, unless filter3GSetting is set,
     * sends the 3G option action when enable_3g_online_setting is on (default true).
     */
    public static void checkGlobalRoamingChanged(Context context, boolean force, Class activityClazz, boolean filter3GSetting) {
        if(isC2cModeOn()) {
            String number = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
            if (!TextUtils.isEmpty(number)) {
                long lastQueryTime = PrefUtil.getKeyLong("voip_check_global_roaming_date", 0);
                // 43200000 ms is 12 hours. As written, force=true always checks, while force=false
                // checks only once 12 hours have passed since the last stored check.
                boolean timeArrived = (lastQueryTime <= (System.currentTimeMillis() - 43200000));
                if (force || timeArrived) {
                    // The check time is stored before the roaming lookup, so the 12-hour throttle
                    // applies even when the lookup finds no change.
                    PrefUtil.setKey("voip_check_global_roaming_date", System.currentTimeMillis());
                    final boolean roaming = GoAbroadAssist.getInstance().isAbroad();

                    if (roaming != PrefUtil.getKeyBoolean("voip_is_global_roaming", false)) {
                        DebugLog.logDebug("checkGlobalRoamingChanged", "roaming:" + roaming);
                        PrefUtil.setKey("voip_is_global_roaming", roaming);
                        VoipService.startVoipWithAction(context, "action.voip.roaming_changed", null);

                        if (!filter3GSetting && PrefUtil.getKeyBoolean("enable_3g_online_setting", true)) {
                            VoipService.startVoipWithAction(context, "com.smartdialer.voip.action.SET_3G_OPTION", null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing a null action means the takeover parameter is never added to the URL.
     */
    public static void openRewardCenter(Context context) {
        openRewardCenterWithAction(context, null);
    }

    /**
     * Builds the reward-center URL from a version marker, the auth token taken from the stored
     * cookie, platform 1, the app's version code and the channel code. It adds action=takeover
     * only when the action equals "action_takeover_system".
     */
    public static void openRewardCenterWithAction(Context context, String action) {
        StringBuilder builder = new StringBuilder("https://voip.dialer.example/voip/reward_center");

        builder.append("?_v=1");

        final String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        String token = "";
        String[] attrs = cookie.split(";");
        final String TOKEN = "auth_token=";
        // The cookie is split on ';' and each piece is tested with startsWith, so a piece matches
        // only if "auth_token=" is at its very start; "auth_token=abc;x=1" yields "abc". The last
        // matching piece wins, and the token stays empty when none matches.
        for(String attr : attrs) {
            if(attr.startsWith(TOKEN)) {
                token = attr.substring(TOKEN.length());
            }
        }
        builder.append("&_token=").append(token);

        final int platform = 1;
        builder.append("&platform=").append(platform);

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = String.valueOf(info.versionCode);
        builder.append("&version=").append(version);

        final String channel = ChannelUtil.getChannelCode(context);
        builder.append("&channel=").append(channel);

        if(TextUtils.equals("action_takeover_system", action)) {
            builder.append("&action=takeover");
        }

        DebugLog.logDebug("C2CUtil", "activity center url:" + builder);
        Intent i = IntentFactory.createTouchLifePageIntent(builder.toString(), null, false, true, false);
        context.startActivity(i);
    }

    /**
     * Any positive stored end date counts as a privilege. The current time is not checked here:
     * savePrivilegeInfo stores 0 for an expired privilege, so this reflects the last saved answer.
     */
    public static boolean hasVoipPrivilege() {
        return PrefUtil.getKeyLong("voip_privilege_end_date", 0) > 0;
    }

    /**
     * Returns 0 without reading the stored day count when hasVoipPrivilege is false.
     */
    public static int getRemainingPrivilegeDays() {
        return hasVoipPrivilege() ? PrefUtil.getKeyInt("voip_privilege_remaining_days", 0) : 0;
    }

    /**
     * Starts AccountInfoRunnable in the background when forced, or when more than 24 hours have
     * passed since the stored query time. A missing key, or the 0 that savePrivilegeInfo(null)
     * writes, always counts as expired.
     */
    public static void refreshPrivilegeIfNeeded(boolean force) {
        long lastQueryTime = PrefUtil.getKeyLong("voip_privilege_last_query_time", 0);
        boolean expired = (System.currentTimeMillis() - lastQueryTime) > 24*60*60*1000;
        if(force || expired) {
            BackgroundExecutor.execute(new AccountInfoRunnable());
        }
    }

    public static void savePrivilegeInfo(AccountInfoItem info) {
        if(info != null) {

            // The times come in as seconds (they are multiplied by 1000 for milliseconds below).
            // The privilege holds only when expiry is strictly after the server time, so the
            // device clock plays no part.
            boolean hasPrivilege = info.vipExpiredTime > info.vipServerTime;

            PrefUtil.setKey("voip_privilege_end_date", hasPrivilege ? info.vipExpiredTime*1000L : 0);
            // Remaining days are the difference in milliseconds divided by 86,400,000, rounded up.
            // A difference of 86,400 s gives exactly 1 day; 90,000 s gives 1.04, which rounds up
            // to 2.
            PrefUtil.setKey("voip_privilege_remaining_days", hasPrivilege ? (int) Math.ceil((info.vipExpiredTime - info.vipServerTime)*1000L/8.64E07) : 0);
            PrefUtil.setKey("voip_privilege_last_query_time", System.currentTimeMillis());

            DebugLog.logInfo("privilege", "hasPrivilege:" + VoipC2cUtils.hasVoipPrivilege() + "| remaining:" + PrefUtil.getKeyInt("voip_privilege_remaining_days", 0));
        } else {
            // A null info leaves the stored privilege values as they are and resets only the query
            // time, so the next refreshPrivilegeIfNeeded call runs the query again.
            PrefUtil.setKey("voip_privilege_last_query_time", 0L);
        }
    }

    /**
     * Records a stat, turns on the system_dialer and system_contact preferences, and marks
     * first_set_system_app. It then broadcasts the two changed keys and requests the takeover
     * bonus, passing all four flags to TakeOverBonusCallback.
     */
    public static void enableSystemDialerTakeover(final Activity activity, final boolean isShowHelperDialog, final boolean isFromAlertTakeOverSuccess, final boolean isFromExpSetting, final boolean jumpActivityCenter) {

        StatsLogger.record("path_takeover", "takeover_dialer_on_in_activitycenter", System.currentTimeMillis());
        PrefUtil.setKey("system_dialer", true);

        // The write happens only when the flag is still false; either way the flag ends up true.
        if (!PrefUtil.getKeyBoolean("first_set_system_app", false)) {
            PrefUtil.setKey("first_set_system_app", true);
        }

        PrefUtil.setKey("system_contact", true);

        final Intent intent = new Intent();
        intent.setAction("com.daltedex.smartdialer.balloon.takeover_prefkey_set");
        // Each entry has the form key-value, for example "system_dialer-true", so the receiver
        // gets both changed preferences in a single broadcast.
        intent.putExtra("extra_boolean_prefkey_value",
                new String[] { String.format("%s-%s", "system_dialer", String.valueOf(true)),
                        String.format("%s-%s", "system_contact", String.valueOf(true)) });
        activity.sendBroadcast(intent);
        TaskAlertHelper.requestTakeOverBonus(new TakeOverBonusCallback(activity, isShowHelperDialog, isFromAlertTakeOverSuccess, isFromExpSetting, jumpActivityCenter));
    }

}
