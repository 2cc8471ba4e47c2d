/*
 * Resolves the account string used to scope public number rows, with fallbacks when no phone
 * number account is stored.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

public class UserPhoneAccount {
    /**
     * Tries three sources in order. The first is the essential account preference, given a +86
     * prefix when it lacks one, so "12345" becomes "+8612345". The second is the temporary account
     * preference. The third is the device id, which is also stored as the temporary account. Only
     * the first source gets the prefix.
     */
    protected String getAccount() {
        String account = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
        if (TextUtils.isEmpty(account)) {
            account = PrefUtil.getKeyString("public_number_temp_account", "");
            if (TextUtils.isEmpty(account)) {
                TelephonyManager tm = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // no device id (none given to the app): "" like the store's own device id, never a null bind value
                account = TextUtils.isEmpty(tm.getDeviceId()) ? "" : tm.getDeviceId();
                // Stored even when empty; in that case the next call reads the device id again.
                PrefUtil.setKey("public_number_temp_account", account);
            }
        } else {
            if (!account.contains("+86")) {
                account = "+86" + account;
            }
        }
        return account;
    }
}
