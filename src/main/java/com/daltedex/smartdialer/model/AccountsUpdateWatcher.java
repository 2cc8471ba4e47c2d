package com.daltedex.smartdialer.model;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import com.daltedex.smartdialer.utils.PrefUtil;

class AccountsUpdateWatcher implements OnAccountsUpdateListener {

    final ContactGroupManager owner;

    AccountsUpdateWatcher(ContactGroupManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        if (accounts != null && PrefUtil.getKeyBoolean("allowed_delete_system_contact", true)) {
            new Thread(new WeixinAccountBinder(this, accounts)).start();
        }
    }
}
