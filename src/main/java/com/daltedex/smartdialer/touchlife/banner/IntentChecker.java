package com.daltedex.smartdialer.touchlife.banner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether an installed app can open an intent.
 */
public class IntentChecker {

    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
