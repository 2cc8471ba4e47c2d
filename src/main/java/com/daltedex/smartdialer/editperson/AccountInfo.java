/*
 * Describes one contacts account: its name, type, display label and a preference key. It also
 * works out whether the account's contacts should be shown. Label and key are fixed in the
 * constructor. isVisible decides visibility from per-type preferences and from the accounts
 * present in AccountManager. getFlags folds visibility and the account kind into a bit mask,
 * computing it once and reusing it while it is non-zero.
 */
package com.daltedex.smartdialer.editperson;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ContactGroupManager;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.Locale;

public final class AccountInfo {

    private final String accountName;
    private final String accountType;
    private final String label;
    private final String key;
    private int flags;

    public AccountInfo(String name, String type)
    {
        accountName = name;
        // The type is normalised before buildKey, so a null type adds nothing to the key instead
        // of the text "null".
        accountType = type == null ? "" : type;
        label = resolveLabel(AppContext2.getContext(), type);
        key = buildKey(accountName, accountType);
    }

    public static String buildKey(String name, String type) { return "ACC_KEY_" + name + type; }

    /**
     * Null, empty and the phone type get the phone label, and the SIM type gets the SIM label.
     * Other types are looked up in ContactGroupManager.accountTypeLabels. An unknown type falls
     * back to -1 and returns the raw type string as its label.
     */
    private String resolveLabel(Context context, String type) {
        int idx = R.string.account_type_phone;
        if(!TextUtils.isEmpty(type) && !type.equals("dialer_account_type_phone")) {
            if(type.equals("dialer_sim_account_type")){
                idx = R.string.account_type_sim;
            } else {
                Integer labelIdx = ContactGroupManager.accountTypeLabels.get(type);
                if (labelIdx != null) {
                    idx = labelIdx;
                } else {
                    idx = -1;
                }
            }
        }

        if (idx != -1) {
            return context.getString(idx);

        } else {
            return type;
        }
    }

    // Bit flags: 16 visible, 8 synced account, 4 phone or unknown account, 2 SIM account.
    public int getFlags() {
        // Set when an account with both the same name and the same type exists on the device.
        boolean ensured = false;

        // Zero means "not yet computed". A mask that stays 0, such as a hidden account of some
        // other listed type, is recalculated on every call.
        if (flags == 0)
        {
            if (isVisible())
            {
                flags += 16;
            }

            if (accountType.equals("dialer_account_type_phone"))
            {
                flags += 4;
            }
            else if (accountType.equals("dialer_sim_account_type"))
            {
                flags += 2;
            }
            else
            {
                AccountManager manager = AccountManager.get(AppContext2.getContext());
                Account[] accounts = manager.getAccounts();
                Account[] _accounts = accounts;
                int counts = _accounts.length;
                int _i = 0;
                while (_i < counts)
                {
                    Account account = _accounts[_i];
                    if (account.name.equals(accountName) && account.type.equals(accountType))
                    {
                        ensured = true;
                        break;
                    }

                    _i += 1;
                }

                // A listed account present on the device gets 8 only if its type contains one of
                // the three listed substrings; otherwise it adds nothing. An account missing from
                // the device is treated like a phone account and gets 4. For example, a visible
                // matching account gives 16 + 8 = 24, and a hidden phone account gives 4.
                if (ensured)
                {
                    boolean local = accountType.contains("exchange")
                            || accountType.contains("com.google")
                            || accountType.contains("xiaomi");
                    if (local)
                    {
                        flags += 8;
                    }
                }
                else
                {
                    flags += 4;
                }

            }
        }
        return flags;
    }

    public String getKey() {
        return key;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getLabel() {
        return label;
    }


    public boolean isVisible() {
        boolean isLocalContact = false;
        int localContactVisibility = View.VISIBLE;
        AccountManager manager = AccountManager.get(AppContext2.getContext());
        Account[] accounts = manager.getAccounts();
        // Default visibility for an account present on the device when no preference is stored
        // under its key. It is true for a fixed list of type strings and for any type containing
        // "local" in any case.
        boolean defaultShowValue = accountType.contains("exchange") || accountType.contains("com.google")
                || accountType.equals("com.xiaomi") || accountType.equals("com.htc.android.mail.eas")
                || accountType.toLowerCase(Locale.ENGLISH).contains("local")
                || accountType.equals("com.smartisan")
                || accountType.equals("com.meizu.account")
                || accountType.equals("com.huawei.hwid")
                || accountType.equals("com.osp.app.signin")
                || accountType.equals("com.ztemt")
                || accountType.equals("com.card.contacts.sub1")
                || accountType.equals("com.card.contacts.sub2")
                || accountType.equals("com.aliyun.tyid")
                || accountType.equals("BBKOnLineService");

        if(accountType.equals("dialer_account_type_phone"))
        {
            isLocalContact = true;
            localContactVisibility = PrefUtil.getKeyBooleanRes("show_phone_contact", R.bool.phone_account_default_visibility) ? View.VISIBLE : View.GONE;
        }
        else if(accountType.equals("dialer_sim_account_type"))
        {
            isLocalContact = true;
            // The non-short-circuit | evaluates both preference reads. Contacts show when the
            // phone is dual-SIM with SIM2 enabled, or when the SIM preference is on.
            localContactVisibility = (DualSimManager.getInstance().isDualSimPhone() && PrefUtil.getKeyBooleanRes("show_sim2_contact", R.bool.sim_account_default_visibility))
                    | (PrefUtil.getKeyBooleanRes("show_sim_contact", R.bool.sim_account_default_visibility)) ? View.VISIBLE : View.GONE;
        }
        else
        {
            // Only an account with exactly this name and type reads its own preference key.
            for (Account account : accounts)
            {
                if(account.name.equals(accountName) && account.type.equals(accountType))
                {
                    isLocalContact = true;
                    localContactVisibility = PrefUtil.getKeyBoolean(getKey(), defaultShowValue) ? View.VISIBLE : View.GONE;
                    break;
                }
            }

            // accounts no longer on the device follow the phone contacts setting
            if(!isLocalContact)
            {
                localContactVisibility = PrefUtil.getKeyBooleanRes("show_phone_contact", R.bool.phone_account_default_visibility) ? View.VISIBLE : View.GONE;
            }
        }
        return localContactVisibility == View.VISIBLE;
    }
}
