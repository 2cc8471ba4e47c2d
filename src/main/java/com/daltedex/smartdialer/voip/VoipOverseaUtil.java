/*
 * Entry points for an overseas calling promotion, tied together through preference keys.
 * startOverseaEntry sends a logged-out user to a login dialog and a logged-in one to a web page
 * whose variant isOverseaPromoActive picks. verifyInvitationCode runs InvitationCodeTask: a
 * loading overlay is added on the UI thread, requestVerify calls NetEngine on a worker thread, and
 * handleVerifyResult removes the overlay and then shows a toast or, on success, the guide overlay
 * from showOverseaGuide. showCallNote shows a one-time full-screen note, and startParticipateCheck
 * refreshes participation flags on a background thread.
 */
package com.daltedex.smartdialer.voip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.util.Calendar;

public class VoipOverseaUtil {

    /**
     * Opens TouchLifePageActivity on one of two fixed page addresses, picking the one with an
     * invitation query parameter when isActive is true. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it, and the visit is logged only after startActivity returns.
     */
    public static void launchOverseaPage(Context context, boolean isActive) {
        Intent intent = new Intent();
        String url = "";
        if (isActive)
            url = "http://dialer-cdn.example/dialer/free-call/international/oversea_main/index.html?invitation_code=Touchpal20151217";
        else
            url = "http://dialer-cdn.example/dialer/free-call/international/oversea_main/index.html";

        intent.setClass(context, TouchLifePageActivity.class);
        intent.putExtra("EXTRA_URL_STRING", url);
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
        intent.putExtra("EXTRA_SHOW_REFRESH_BTN", true);
        intent.putExtra("EXTRA_HIDE_BACKCLOSE_BTN", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        StatsLogger.logEvent("path_voip_oversea", "main_page_visited", 1);
    }

    public static void startOverseaEntry(Context context) {
        // Logged-out users go to the login dialog, with extras naming the source and asking for
        // voip; the promo page itself is not opened on this path.
        if (!AccountLogoutUtil.isLoggedIn()) {
            Intent intent = new Intent(context, LoginDialogActivity.class);
            intent.putExtra("login_from", "oversea_invitation");
            intent.putExtra("should_open_voip", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            launchOverseaPage(context, isOverseaPromoActive());
        }

    }

    /**
     * True only while the stored apk_version equals a fixed value and the clock is before a fixed
     * cutoff; an unset version, whose default is "", always gives false.
     */
    public static boolean isOverseaPromoActive() {
        String str = PrefEssentialUtil.getKeyString("apk_version", "");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2015);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 23);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        long endTime = calendar.getTimeInMillis();
        long nowTime = System.currentTimeMillis();
        return "5745".equals(str) &&
                nowTime < endTime;
    }

    public static void startParticipateCheck() {
        // With no stored account nothing is checked; otherwise each call starts a new
        // VoipParticipateChecker thread.
        final String account = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account","");
        if (!TextUtils.isEmpty(account))
            new VoipParticipateChecker(account).start();
    }

    /**
     * The pref flag is cleared after the first attempt, even when addView threw, so the note is
     * never retried. If it was already shown, or addView threw, the listener fires at once.
     * Otherwise it fires from the note's button. The listener may be null.
     */
    public static void showCallNote(Context context, final DismissCallback listener) {
        boolean shouldShow = PrefUtil.getKeyBoolean("show_voip_oversea_call_note", true);
        if (shouldShow) {
            final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final View view = LayoutInflater.from(context).inflate(R.layout.voip_oversea_call_note, null);
            // The click listener is attached before addView, so the button works as soon as the
            // note appears; it removes this same view and then runs the listener.
            view.findViewById(R.id.known_button).setOnClickListener(new CallNoteClickListener(manager, view, listener));

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.format = PixelFormat.TRANSLUCENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            try {
                manager.addView(view, lp);
                // Two background views pulse their alpha between 0.05 and 0.2, one second each
                // way, reversing forever; they start only if addView succeeded.
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view.findViewById(R.id.phone_bg1), View.ALPHA, 0.05f, 0.2f);
                alphaAnim.setDuration(1000);
                alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
                ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view.findViewById(R.id.phone_bg2), View.ALPHA, 0.05f, 0.2f);
                alphaAnim2.setDuration(1000);
                alphaAnim2.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnim2.setRepeatMode(ValueAnimator.REVERSE);
                alphaAnim.start();
                alphaAnim2.start();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onDismiss();
            }

            PrefUtil.setKey("show_voip_oversea_call_note", false);
        } else {
            if (listener != null)
                listener.onDismiss();
        }

    }


    /**
     * Single-method callback that showCallNote either runs itself or hands to
     * CallNoteClickListener for the note's button.
     */
    public static interface DismissCallback {
        public void onDismiss();
    }


    /**
     * AsyncTask.execute must be called on the main thread, because onPreExecute runs on the
     * calling thread and adds a window there; the task holds the context until it finishes.
     */
    public static void verifyInvitationCode(final Context context, String code) {
           new InvitationCodeTask(context, code).execute();
    }

    /**
     * Returns the first clip item coerced to text, or "" when there is no primary clip or the clip
     * has no items.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipboardText = "";
        if (manager.getPrimaryClip() != null && manager.getPrimaryClip().getItemCount() > 0) {
            clipboardText = manager.getPrimaryClip().getItemAt(0).coerceToText(context).toString();
        }
        return clipboardText;
    }

    /**
     * Verifies an invitation code in the background behind a full-screen loading overlay. layout
     * is set in onPreExecute and removed in handleVerifyResult, so the two must run in that order
     * on the main thread, which AsyncTask ensures.
     */
    private static class InvitationCodeTask extends AsyncTask<Void, Void, Integer> {

        private Context context;
        private WindowManagerLayout layout;
        private String code;

        public InvitationCodeTask(Context context, String code) {
            this.context = context;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            // The overlay is a WindowManagerLayout holding the skinned loading view with its
            // rotate animation, and it is added to the window manager before any network work
            // starts.
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            lp.format = PixelFormat.RGBA_8888;

            layout = new WindowManagerLayout(context);
            View loading = SkinManager.getInstance().inflate3(context, R.layout.wechat_share_loading);
            ImageView img = (ImageView) loading.findViewById(R.id.loading);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
            img.startAnimation(anim);
            layout.addView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            manager.addView(layout, lp);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // All NetEngine calls happen here, off the main thread; the Integer goes unchanged to
            // onPostExecute.
            return requestVerify();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            handleVerifyResult(integer);
        }

        protected void handleVerifyResult(Integer result) {

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The loading overlay is removed before the result is read, whatever the code.
            windowManager.removeView(layout);

            String msg = "";
            // Codes 4100 to 4103 each pick their own message string, while 7779 and any other
            // value, such as an unmatched redeemExchange result, fall to the default message. For
            // example, a redeemExchange result of 4102 shows voip_oversea_invitation_code_expired.
            switch (result) {
                case 4101:
                    msg = context.getString(R.string.voip_oversea_invitation_code_exchanged);
                    break;
                case 4102:
                    msg = context.getString(R.string.voip_oversea_invitation_code_expired);
                    break;
                case 4100:
                    msg = context.getString(R.string.voip_oversea_invitation_code_issue_failed);
                    break;
                case 4103:
                    msg = context.getString(R.string.voip_oversea_invitation_code_not_exist);
                    break;
                case 7777: // 参与成功
                    // No message is set on this path, so the toast is skipped and only the guide
                    // overlay appears.
                    PrefUtil.setKey("have_participated_voip_oversea", true);
                    showOverseaGuide(context);
                    break;
                case 7778: // 没有账号
                    msg = context.getString(R.string.voip_oversea_participate_account_not_exists);
                    break;
                default:
                    msg = context.getString(R.string.personal_center_reward_code_default);
                    break;
            }
            // Every result, success included, is logged with the code as the event value.
            StatsLogger.logEvent("path_voip_oversea", "verify_result", result);

            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(context, msg, Toast.LENGTH_LONG);
            }
        }

        /**
         * Returns 7777 when participateVoipOversea reports true and 7779 when it reports false. It
         * returns 7778 when the redeem succeeded but no account is stored, and otherwise returns
         * the redeemExchange code itself whenever that code is not 2000.
         */
        protected Integer requestVerify(Void... params) {
            int result = 0;
            String participateAccount = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
            String version_code = PrefEssentialUtil.getKeyString("apk_version", "");
            //只有下面两个邀请码可以不经过后台校验
            if (("295056384351364720151217".equals(this.code) && "5745".equals(version_code))
                    || "295056384325364731575".equals(this.code))
            {
                boolean hasParticipate = NetEngine.getInst().participateVoipOversea(participateAccount);
                if (hasParticipate) {
                    result = 7777;
                } else {
                    result = 7779;
                }
            } else {
                int redeemResult = NetEngine.getInst().redeemExchange(this.code);
                // 2000 为兑换成功
                if (2000 != redeemResult) {
                    result = redeemResult;
                } else {
                    // Example: a code redeemed with 2000 and no stored account gives 7778, and
                    // participateVoipOversea is not called.
                    if (TextUtils.isEmpty(participateAccount)) {
                        result = 7778;
                    } else {
                        boolean hasParticipate = NetEngine.getInst().participateVoipOversea(participateAccount);
                        if (hasParticipate) {
                            result = 7777;
                        } else {
                            result = 7779;
                        }
                    }
                }
            }

            return result;
        }
    }


    /**
     * Builds the guide overlay after a successful participation. The try-call button, the close
     * button and the back key each get a listener that shares this manager, layout and context, so
     * any of them can remove the overlay; the close path also casts the context to Activity.
     */
    private static void showOverseaGuide(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManagerLayout layout = new WindowManagerLayout(context);

        View view = LayoutInflater.from(context).inflate(R.layout.scr_oversea_guide, null);
        TextView close = (TextView) view.findViewById(R.id.close);
        // The close control is drawn as an icon glyph through IconFonts.
        close.setTypeface(IconFonts.ICON_TYPEFACE);
        ((TextView) view.findViewById(R.id.tryCall)).setOnClickListener(new GuideTryCallListener(manager, layout, context));
        close.setOnClickListener(new GuideCloseListener(manager, layout, context));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The key listener is set on the outer layout, which is the same view every listener
        // removes.
        layout.setOnKeyListener(new GuideKeyListener(manager, layout, context));
        manager.addView(layout, lp);
    }
}
