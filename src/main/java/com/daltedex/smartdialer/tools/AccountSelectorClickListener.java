package com.daltedex.smartdialer.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;

/**
 * OK hands the checked accounts back to the caller as "selected_accounts", a list of
 * {name, type} pairs; Cancel returns nothing.
 */
class AccountSelectorClickListener implements View.OnClickListener {
    final AccountSelector selector;

    AccountSelectorClickListener(AccountSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.positiveBtn) {
            selector.collectCheckedAccounts();
            Intent data = new Intent();
            data.putExtra("selected_accounts", selector.getSelectedAccounts());
            selector.setResult(Activity.RESULT_OK, data);
        } else {
            selector.setResult(Activity.RESULT_CANCELED);
        }
        selector.finish();
    }
}
