/*
 * Shows CashCenter's cash balance and stores it on the center from fetched account info; a null
 * result leaves both the view and the field unchanged.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.AccountInfoItem;

import java.util.Locale;

class CashCenterAccountCallback implements C2CSender.AccountInfoCallback {
        final CashCenter center;

        CashCenterAccountCallback(CashCenter center) {
            this.center = center;
        }

        @Override
        public void onAccountInfo(AccountInfoItem info) {
            if (info != null) {
                // cash 1234 becomes 12.34, and Locale.US keeps a dot as the decimal separator.
                center.accountBalanceView.setText(String.format(Locale.US, "%.2f",
                        info.cash / 100.0));
                center.cashBalance = info.cash / 100.0;
            }
        }
    }
