/*
 * Loads the account figures through the CustomAsyncTask hooks, then stores them under PrefUtil
 * keys and hands the item to an optional callback. doInBackground and onPostExecute only forward
 * to fetchAccountInfo and onAccountInfoLoaded, so those two hold the logic.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

final class AccountInfoFetchTask extends CustomAsyncTask<Void, Void, AccountInfoItem> {
    final C2CSender.AccountInfoCallback callback;

    AccountInfoFetchTask(C2CSender.AccountInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected AccountInfoItem doInBackground(Void... params) {
        return fetchAccountInfo(params);
    }

    @Override
    protected void onPostExecute(AccountInfoItem accountInfo) {
        onAccountInfoLoaded(accountInfo);
    }

    protected AccountInfoItem fetchAccountInfo(Void[] params) {
        // When logged out, the network is skipped and the result is null, which
        // onAccountInfoLoaded treats as nothing to save.
        return (AccountLogoutUtil.isLoggedIn())
                ? NetEngine.getInst().getAccountInfo() : null;
    }

    protected void onAccountInfoLoaded(AccountInfoItem accountInfo) {
        if (accountInfo != null) {
            PrefUtil.setKey("cash_account_balance", accountInfo.cash);
            PrefUtil.setKey("card_account_count", accountInfo.cards);
            PrefUtil.setKey("voip_ctop_remain_time", accountInfo.minutes);
            PrefUtil.setKey("voip_traffic_account_balance", accountInfo.traffic);
            // trafficF is stored as text with two decimals, e.g. 3.456 becomes "3.46".
            PrefUtil.setKey("voip_traffic_in_float", String.format("%.2f", accountInfo.trafficF));

            VoipC2cUtils.savePrivilegeInfo(accountInfo);
        }

        // The callback runs even for a null item, so callers must handle null; when logged out
        // they get null and every stored key keeps its old value.
        if (callback != null) {
            callback.onAccountInfo(accountInfo);
        }
    }
}
