package com.daltedex.smartdialer.model;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.Random;

class WeixinAccountBinder implements Runnable {

    final AccountsUpdateWatcher listener;
    final Account[] accounts;

    WeixinAccountBinder(AccountsUpdateWatcher listener, Account[] accounts) {
        this.listener = listener;
        this.accounts = accounts;
    }

    @Override
    public void run() {
        boolean weixinOpen = false;

        Account[] accountArray = accounts;
        int accountCount = accountArray.length;
        int accountIndex = 0;

        while (true) {
            if (accountIndex < accountCount) {
                Account account = accountArray[accountIndex];

                if (account.type.equals("com.tencent.mm.account")) {
                    SyncAdapterType[] accounts = ContentResolver.getSyncAdapterTypes();
                    if (accounts == null) {
                        return;
                    }
                    SyncAdapterType[] syncAdapterTypes = accounts;
                    int typeCount = accounts.length;
                    int typeIndex = 0;

                    while (typeIndex < typeCount) {
                        SyncAdapterType syncAdapterType = syncAdapterTypes[typeIndex];

                        if (syncAdapterType.accountType.equals("com.tencent.mm.account")) {
                            if (PrefUtil.getKeyBoolean("weixin_account_bind", false)) {
                                return;
                            }

                            PrefUtil.setKey("weixin_account_bind", true);
                            weixinOpen = true;
                            String fakeName = "wechat fet";
                            Bundle extras = new Bundle();
                            extras.putBoolean("force", true);

                            ContentResolver.setSyncAutomatically(account, syncAdapterType.authority, true);
                            Cursor cursor = null;

                            try {
                                ContentValues values = new ContentValues();
                                Uri rawContactUri = AppContext2.getAppContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                                long rawContactId = ContentUris.parseId(rawContactUri);
                                long contactId = 0L;
                                cursor = AppContext2.getAppContext().getContentResolver().query(rawContactUri,
                                        new String[] {"contact_id"}, null, null, null);

                                if (cursor != null && cursor.moveToFirst()) {
                                    contactId = cursor.getLong(0);
                                }

                                values.clear();
                                values.put("raw_contact_id", Long.valueOf(rawContactId));
                                values.put("data1", fakeName);
                                values.put("data2", fakeName);
                                values.put("mimetype", "vnd.android.cursor.item/name");
                                AppContext2.getAppContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                                values.clear();
                                values.put("data1", String.valueOf(new Random().nextInt()));
                                values.put("data2", Integer.valueOf(2));
                                values.put("mimetype", "vnd.android.cursor.item/phone_v2");
                                values.put("raw_contact_id", Long.valueOf(rawContactId));
                                AppContext2.getAppContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                                ContentResolver.requestSync(account, syncAdapterType.authority, extras);

                                String e = PrefUtil.getKeyString("wechat_fake_contact_id", "");

                                if (contactId != 0L) {
                                    PrefUtil.setKey("wechat_fake_contact_id", e + "_" + contactId);
                                }
                            } catch (Exception exc) {
                                // ignored
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }

                            }
                        }

                        ++typeIndex;
                    }
                }

                ++accountIndex;

                continue;

            }

            if (!weixinOpen) {
                PrefUtil.setKey("weixin_account_bind", false);
            }

            return;
        }
    }
}
