package com.daltedex.smartdialer.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pending bonuses: the wallet guide's bonus is kept under its type and id, where applying looks
 * it up; an app-download bonus older than a day is dropped, one whose app is not installed yet
 * waits.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    @Test
    public void walletBonusIsKeptUnderItsTypeAndId() {
        BonusManager manager = BonusManager.getInstance();
        manager.addBonus(new WalletBonus("wallet_first_id", "wallet_bonus", System.currentTimeMillis()));

        Bonus kept = manager.bonuses.get(WalletBonus.TYPE + "_" + WalletBonus.WALLET_FIRST_ID);
        assertEquals(WalletBonus.WALLET_FIRST_ID, kept.id);
        assertEquals(WalletBonus.TYPE, kept.type);
    }

    @Test
    public void expiredDownloadBonusIsDroppedPendingOneWaits() throws Exception {
        BonusManager manager = BonusManager.getInstance();
        long now = System.currentTimeMillis();
        Bonus expired = new DownloadAppVipBonus("com.example.old", DownloadAppVipBonus.TYPE, now - 2 * AlarmManager.INTERVAL_DAY, "{}");
        Bonus pending = new DownloadAppVipBonus("com.example.game", DownloadAppVipBonus.TYPE, now, "{}");
        manager.addBonus(expired);
        manager.addBonus(pending);

        manager.saveBonuses();
        for (int i = 0; i < 100 && manager.bonuses.containsValue(expired); i++) {
            Thread.sleep(20);
        }

        assertFalse(manager.bonuses.containsValue(expired));
        assertTrue(manager.bonuses.containsValue(pending));
        assertEquals("com.example.game", pending.id);
    }
}
