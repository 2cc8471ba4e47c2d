package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.daltedex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallet lists the balances, each on a row that opens its own center. */
@RunWith(RobolectricTestRunner.class)
public class WalletCenterTest {

    @Test
    public void cashRowShowsTheBalanceAndOpensTheCashCenter() {
        WalletCenter wallet = Robolectric.buildActivity(WalletCenter.class).setup().get();
        TextView cash = (TextView) wallet.findViewById(R.id.cash_info);
        assertTrue(cash.getText().toString(), cash.getGlobalVisibleRect(new Rect()));
        assertTrue(wallet.findViewById(R.id.vip_info).getGlobalVisibleRect(new Rect()));

        wallet.findViewById(R.id.cash).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CashCenter.class.getName(), next.getComponent().getClassName());
    }
}
