package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * While this app stands in for the system dialer ("system_dialer"), other dialer apps that come
 * to the front are taken over: this app's dialer is brought up in their place. The rules name
 * the installed dialers, one rule each, and are read again by checkRemoteFile.
 */
public class TakeOverManager {

    private static Map<String, String> rules;

    /** The rule for the package, or null when it is not taken over. */
    public static synchronized String getTakeOverRule(String packageName) {
        if (!PrefUtil.getKeyBoolean("system_dialer", true)) {
            return null;
        }
        if (rules == null) {
            checkRemoteFile();
        }
        return rules.get(packageName);
    }

    /** Brings this app's dialer to the front in place of the package's screen. */
    public static void takeOver(String packageName) {
        Context context = AppContext2.getContext();
        Intent intent = IntentFactory.getStartupIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Reads the rules again from the dialers that are installed now. */
    public static synchronized void checkRemoteFile() {
        Map<String, String> installed = new HashMap<String, String>();
        for (String dialer : PackageUtil.dialerPackages) {
            if (PackageUtil.isPackageInstalled(dialer)) {
                installed.put(dialer, dialer);
            }
        }
        rules = installed;
    }
}
