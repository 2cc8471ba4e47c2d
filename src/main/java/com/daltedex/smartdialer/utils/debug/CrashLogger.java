/*
 * Saves a crash report into preferences and later offers it to the user by email. recordCrash
 * writes the thread, the exception chain and its stack frames into a preference string and raises
 * a crash flag. A later call to sendPendingCrashReport with a context checks that flag, opens an
 * email draft with device details and the saved log, and clears the flag. The two calls share
 * state only through these preference keys.
 */
package com.daltedex.smartdialer.utils.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.Locale;

public class CrashLogger {
    public static void sendPendingCrashReport(Context context) {
        // The flag is cleared even when no email app resolves the intent, so each recorded crash
        // is offered at most once.
        if (context != null && PrefUtil.getKeyBoolean("touchpal_hascrash", false)) {
            composeCrashEmail(context);
            PrefUtil.setKey("touchpal_hascrash", false);
        }
    }

    private static void composeCrashEmail(Context context) {
        // A SENDTO intent with a mailto URI; if no installed app can handle it, the method returns
        // without opening anything.
        Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + context.getString(R.string.crashlog_emailaddress)));
        if (IntentFactory.isIntentResolvable(emailIntent)) {
            emailIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.crashlog_emailtitle));
            StringBuffer emailBody = new StringBuffer();
            DisplayMetrics displayMetrics = AppContext2.getContext().getResources().getDisplayMetrics();
            // Height is the larger screen dimension and width the smaller, so a 1080x1920 screen
            // prints as 1920*1080 in either orientation.
            int height = displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
            int widht = displayMetrics.heightPixels > displayMetrics.widthPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
            // Locale.US keeps ASCII digits and a dot as the decimal separator in the formatted
            // numbers.
            String screenSize = String.format(Locale.US, "%d*%d", new Object[]{Integer.valueOf(height), Integer.valueOf(widht)});
            String dpiRet = String.valueOf(displayMetrics.densityDpi);
            double density = ConfigHolder.getInstance().density;
            // Two decimals, so a density of 3.0 is printed as 3.00.
            String densityStr = String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(density)});
            // The body holds, in order: the tip text, the version code with the last stored apk
            // version, maker and model, OS release, screen as size/dpi/density, channel code, the
            // saved crash log (or a default resource string), and the tip text again.
            emailIntent.putExtra("android.intent.extra.TEXT", emailBody.append(context.getString(R.string.crash_input_tips)).append("App version: " + TPApplication.getVersionCode() + "/" + PrefEssentialUtil.getKeyInt("apk_last_version", 0) + "\n").append("Phone: " + Build.MANUFACTURER + " " + Build.MODEL + "\n").append("OS version: " + Build.VERSION.RELEASE + "\n").append("Screen: " + String.format("%s/%s/%s", new Object[]{screenSize, dpiRet, densityStr}) + "\n").append("Channel: " + ChannelUtil.getChannelCode(AppContext2.getContext()) + "\n").append(PrefUtil.getKeyStringRes("touchpal_crashlog", R.string.has_crashlogkey_default)).append(context.getString(R.string.crash_input_tips)).toString());
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an
            // Activity.
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emailIntent);
        }
    }

    /**
     * Nothing is saved unless both the thread and the exception are non-null.
     */
    public static void recordCrash(Thread thread, Throwable ex, long timestamp) {
        if (thread != null && ex != null) {
            StringBuffer crashReport = new StringBuffer();
            crashReport.append("TimeStamp = " + timestamp + "\n\n");
            crashReport.append("Thread: Id = " + thread.getId() + ". Name = " + thread.getName() + "\n\n");
            // Walks the cause chain. Each throwable adds its toString, its non-null stack frames
            // one per line, and a blank line, stopping when getCause returns null.
            do {
                crashReport.append(ex.toString() + "\n");
                StackTraceElement[] stack = ex.getStackTrace();
                for (StackTraceElement stackTraceElement : stack) {
                    if (stackTraceElement != null) {
                        crashReport.append(stackTraceElement.toString() + "\n");
                    }
                }
                crashReport.append("\n");
                ex = ex.getCause();
            } while (ex != null);
            // The flag, the log text and a zeroed timer key are written together, and a later
            // crash overwrites the previous log.
            PrefUtil.setKey("touchpal_hascrash", true);
            PrefUtil.setKey("touchpal_crashlog", crashReport.toString());
            PrefUtil.setKey("crash_timer_start_point", 0L);
            // The same report text is also sent to analytics under the crash path.
            StatsLogger.log("path_crash", "crash_message", crashReport.toString());
        }
    }
}
