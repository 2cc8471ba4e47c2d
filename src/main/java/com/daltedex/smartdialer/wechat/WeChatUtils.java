/*
 * Static helpers that check the device for WeChat: its installed package, its account
 * authenticator, an account, and its contacts sync adapter. Two helpers open WeChat's chat or
 * timeline screen for a contacts data row. The lookup and launch failures these helpers catch come
 * back as false or null.
 */
package com.daltedex.smartdialer.wechat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.model.AppContext2;

public class WeChatUtils {

    /**
     * Scans the registered authenticators for the WeChat account type and stops at the first
     * match.
     */
    public static boolean hasAuthenticator() {
        boolean hasAuthenticator = false;
        AccountManager am = AccountManager.get(AppContext2.getContext());
        AuthenticatorDescription[] ads = am.getAuthenticatorTypes();
        for (AuthenticatorDescription ad : ads) {
            if (ad.type.equals("com.tencent.mm.account")) {
                hasAuthenticator = true;
                break;
            }
        }
        return hasAuthenticator;
    }

    public static boolean hasAccount() {
        return getAccount() != null;
    }

    /**
     * Any runtime exception from the package lookup, not only not-found, is read as not installed.
     */
    public static boolean isWeChatInstalled() {
        boolean isWeChatInstalled = false;
        PackageManager pm = AppContext2.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.tencent.mm", PackageManager.GET_META_DATA);
            isWeChatInstalled = true;

        } catch (PackageManager.NameNotFoundException e) {

        } catch (RuntimeException e) {

        }
        return isWeChatInstalled;
    }

    /**
     * contactsDataId is a ContactsContract.Data row id, and the MIME type directs the VIEW intent
     * to WeChat's chat profile. Returns false when no activity handles it.
     */
    public static boolean openWeChatChat(Activity activity, long contactsDataId) {
        boolean success = false;
        try {
            Uri data = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactsDataId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(data, "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile");
            activity.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
        }
        return success;
    }

    /**
     * Same as openWeChatChat, but the MIME type targets WeChat's timeline screen.
     */
    public static boolean openWeChatTimeline(Activity activity, long contactsDataId) {
        boolean success = false;
        try {
            Uri data = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactsDataId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(data, "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline");
            activity.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
        }
        return success;
    }

    /**
     * Returns the first of possibly several WeChat accounts. It returns null when there is none or
     * when AccountManager throws a SecurityException.
     */
    public static Account getAccount() {
        Account account = null;
        try {
            AccountManager am = AccountManager.get(AppContext2.getContext());
            Account[] as = am.getAccountsByType("com.tencent.mm.account");
            if (as.length > 0) {
                account = as[0];
            }
        } catch (SecurityException e) {
        }
        return account;
    }

    /**
     * Returns the sync adapter registered for WeChat accounts on the contacts authority. Both
     * account type and authority must match, otherwise the result is null.
     */
    public static SyncAdapterType getContactsSyncAdapter() {
        SyncAdapterType syncAdapterType = null;
        SyncAdapterType[] syncAdapterTypes = ContentResolver.getSyncAdapterTypes();
        if (syncAdapterTypes != null) {
            for (SyncAdapterType sat : syncAdapterTypes) {
                if (sat.accountType.equals("com.tencent.mm.account")
                        && sat.authority.equals(ContactsContract.AUTHORITY)) {
                    syncAdapterType = sat;
                    break;
                }
            }
        }
        return syncAdapterType;
    }

}
