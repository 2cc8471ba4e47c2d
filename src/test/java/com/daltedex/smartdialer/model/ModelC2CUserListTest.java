package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Whether a number's owner takes free callback (C2C) calls, as the server answered it, kept for
 * the dialer whatever way the number is written.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelC2CUserListTest {

    @Test
    public void numbersStateIsKeptAndChanged() {
        // built on the main thread, as at the start; the contact snapshot's tasks wait for them
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        ModelC2CUserList users = AppContext2.getInstance().getC2CUserList();
        assertEquals(-1, users.getC2CUserType("13700000077"));
        users.saveC2CUser("+86 137 0000 0077", 1000L, true);
        assertEquals(1, users.getC2CUserType("13700000077"));
        assertTrue(users.getC2CUsers().contains("13700000077"));
        users.saveC2CUser("13700000077", 2000L, false);
        assertEquals(0, users.getC2CUserType("137-0000-0077"));
    }

    @Test
    public void numberRemovedInItsInternationalFormIsNoLongerKnown() {
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        ModelC2CUserList users = AppContext2.getInstance().getC2CUserList();
        // stored as the call screen stores a callee, removed as the contact snapshot removes it
        users.saveC2CUser("13700000088", 1000L, true);
        users.removeC2CUser("+8613700000088");
        assertEquals(-1, users.getC2CUserType("13700000088"));
    }
}
