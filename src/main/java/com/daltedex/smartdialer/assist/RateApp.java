/*
 * Decides when to invite the user to rate the app and shows that invitation as an activity. The
 * VoIP and skin triggers set a pending flag and record their source, but only when the time gate
 * allows it. checkAndShowRateDialog later launches the activity if the flag is set, fewer than
 * three dialogs have been shown, the gate still passes and one of the listed market apps is
 * installed. Launching clears the flag. onCreate raises the show count and stamps the show time,
 * and those values feed the gate. finish logs the recorded source and then clears it.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class RateApp extends Activity {
    /**
     * Extras for the path event logged in finish.
     */
    HashMap<String, Object> dialogExtras = new HashMap<String, Object>();
    ArrayList<String> selectedContacts = new ArrayList<String>();
    private View.OnClickListener clickListener = new RateAppClickListener(this);
    ModelContact.ContactQueryListener contactListener = new ContactQueryCallback(this);

    public static void markVoipRateSatisfied() {
        if (shouldShowRateDialog()) {
            PrefUtil.setKey("rate_app_condition_satisfied", true);
            PrefUtil.setKey("rate_from", "voip");
        }
    }

    public static void markSkinRateSatisfied() {
        if (shouldShowRateDialog()) {
            PrefUtil.setKey("rate_app_condition_satisfied", true);
            PrefUtil.setKey("rate_from", "skin");
        }
    }

    // 4 days must pass before the first dialog, 7 days between later ones
    private static boolean shouldShowRateDialog() {
        // Before any dialog has been shown, the last show time defaults to the install time, or to
        // 0 when that is missing too, which lets the gate pass at once.
        int dialogShowTimes = PrefUtil.getKeyInt("rate_app_dialog_show_times", 0);
        long lastShowTime = PrefUtil.getKeyLong("rate_app_dialog_last_show_time", PrefUtil.getKeyLong(
                "first_time_to_install", 0));
        boolean satisfied = false;
        if (dialogShowTimes == 0) {
            // Example: installed at time T and never shown, a check at T+3 days returns false and
            // one at T+4 days returns true; once a dialog has been shown, the gap becomes 7 days
            // from the last show.
            if (System.currentTimeMillis() - lastShowTime >= 4 * 24 * 3600 * 1000L) {
                satisfied = true;
            }
        } else {
            if (System.currentTimeMillis() - lastShowTime >= 7 * 24 * 3600 * 1000L) {
                satisfied = true;
            }
        }
        return satisfied;
    }

    public static void checkAndShowRateDialog() {
        String packageList = PrefUtil.getKeyString("rate_app_market_package", "com.tencent.android" +
                ".qqdownloader|com.baidu.appsearch|com.qihoo.appstore|com.xiaomi.market|com.huawei" +
                ".appmarket|com.oppo.market|com.meizu.mstore");
        // split takes a regex, so the pipe is escaped to split on the literal character.
        String[] pkgs = packageList.split("\\|");
        boolean satisfied = PrefUtil.getKeyBoolean("rate_app_condition_satisfied", false);
        int showTime = PrefUtil.getKeyInt("rate_app_dialog_show_times", 0);

        // showTime < 3 caps the dialog at three showings over the app's lifetime.
        if (satisfied && showTime < 3 && shouldShowRateDialog() && PackageUtil.isAnyPackageInstalled(pkgs)) {
            Intent intent = new Intent(AppContext2.getContext(), RateApp.class);
            IntentFactory.startActivitySafely(intent, 0);
            // Cleared after launching, so another VoIP or skin trigger is needed before the next
            // dialog.
            PrefUtil.setKey("rate_app_condition_satisfied", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        int showTime = PrefUtil.getKeyInt("rate_app_dialog_show_times", 0);
        // Runs on every onCreate, so recreating the activity also counts as a show and restarts
        // the 7-day gap.
        PrefUtil.setKey("rate_app_dialog_show_times", showTime + 1);
        PrefUtil.setKey("rate_app_dialog_last_show_time", System.currentTimeMillis());
    }

    private void initViews() {
        LayoutInflater factory = LayoutInflater.from(this);
        View root = factory.inflate(R.layout.dlg_rate_app, null);
        setContentView(root);

        TextView close = (TextView) root.findViewById(R.id.cancel);
        TextView rate = (TextView) root.findViewById(R.id.confirm);
        TextView headerIcon = (TextView) root.findViewById(R.id.rate_header_icon);
        TextView closeIcon = (TextView) root.findViewById(R.id.rate_close);
        headerIcon.setTypeface(IconFonts.ICON_FONT_PRIMARY);
        closeIcon.setTypeface(IconFonts.ICON_FONT_SECONDARY);

        rate.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);

        StatsLogger.recordEvent("activity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedContacts.clear();
    }

    /**
     * True only when click-to-call mode is on, the VoIP snapshot is loaded, the contact is not
     * already a VoIP contact, and the number is non-empty and a strict mobile number.
     */
    public boolean isContactEligible(long contactId, String number) {
        if (VoipC2cUtils.isC2cModeOn() && ContactSnapshot.getInstance().isVoipLoaded() && !ContactSnapshot
                .getInstance().getVoipContactIds(true).contains(contactId) && !TextUtils.isEmpty(number)) {
            return PhoneNumberValidator.isStrictMobileNumber(number);
        } else {
            return false;
        }
    }

    /**
     * Entries are expected as "number_name", which is how RateSharePage splits them.
     */
    final void startSharePage(ArrayList<String> selectedContacts) {
        Intent intent = new Intent(AppContext2.getContext(), RateSharePage.class);
        intent.putStringArrayListExtra("contactList", selectedContacts);
        IntentFactory.startActivitySafely(intent, 0);
    }

    public static void startRatePage() {
        Intent intent = new Intent(AppContext2.getContext(), RatePage.class);
        IntentFactory.startActivitySafely(intent, 0);
    }

    @Override
    public void finish() {
        // Logs which trigger ("voip" or "skin") led to this dialog, then resets the source so a
        // later dialog does not reuse it.
        dialogExtras.put("dialog_from",
                PrefUtil.getKeyString("rate_from", ""));
        StatsLogger.recordPath("path_rate_new", dialogExtras);
        PrefUtil.setKey("rate_from", "");
        super.finish();
    }

    /**
     * The back key does nothing, so the dialog can only be left through its clickable views.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        HMTAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        HMTAgent.onResume(this);
        super.onResume();
    }
}
