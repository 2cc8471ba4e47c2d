package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.PhoneItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone numbers as the dialer parses, formats and describes them through the engine, with the
 * home area code set the way the area code setting sets it (TEngine.setSIMAreaCode).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest {

    @Before
    public void homeAreaBeijing() {
        TEngine.getInst().setSIMAreaCode("10", 0);
    }

    @After
    public void noHomeArea() {
        TEngine.getInst().setSIMAreaCode("", 0);
    }

    @Test
    public void numberIsParsedIntoItsFormsWhateverItsWriting() {
        PhoneNumber fixed = new PhoneNumber("+86 (21) 6234-5678");
        assertEquals("+862162345678", fixed.getInternational());
        assertEquals("02162345678", fixed.getNational());
        assertEquals("21", fixed.getAreaCode());
        assertEquals("62345678", fixed.getLocalNumber());
        assertEquals(fixed.getInternational(), new PhoneNumber("021-62345678").getInternational());

        PhoneNumber mobile = new PhoneNumber("139 1234 5678");
        assertEquals("+8613912345678", mobile.getInternational());
        assertEquals("13912345678", mobile.getNational());
        assertTrue(mobile.isChineseMobile());
        assertFalse(new PhoneNumber("+1 650 253 0000").isChineseMobile());
    }

    @Test
    public void localNumberTakesTheHomeAreaCodeAndIsDescribedAsLocal() {
        PhoneNumber local = new PhoneNumber("62345678");
        assertEquals("+861062345678", local.getInternational());
        String localAttr = AppContext2.getContext().getString(R.string.attr_local_number);
        assertEquals(localAttr, local.getLocationAttr());
        // the area code as the dial assistant's dialog sets it, with its trunk 0
        TEngine.getInst().setSIMAreaCode("0571", 0);
        assertEquals(localAttr, new PhoneNumber("0571-87654321").getLocationAttr());
        assertEquals("+8657187654321", new PhoneNumber("87654321").getInternational());
        // a mobile number's type is its carrier
        assertEquals("\u4e2d\u56fd\u79fb\u52a8", new PhoneNumber("13912345678").getTypeAttr());
    }

    @Test
    public void contactNumberWithoutAreaCodeTakesItFromTheCallLog() {
        assertEquals("01062345678", PhoneNumber.normalizeCallLogNumber("62345678", "+861062345678"));
        // a mobile number needs no area code
        assertEquals("13912345678", PhoneNumber.normalizeCallLogNumber("13912345678", "+8613912345678"));
    }

    @Test
    public void dialledNumberIsKeptUnlessTheCallLogsNumberIsAnotherOne() {
        assertEquals("13912345678", PhoneNumber.pickBetterNumber("13912345678", "+8613912345678"));
        // with home area 10, 62345678 is not Shanghai's 021-62345678
        assertEquals("+862162345678", PhoneNumber.pickBetterNumber("62345678", "+862162345678"));
    }

    @Test
    public void numbersTheNetworkWithholdsShowAsWhatTheyAre() {
        assertEquals(AppContext2.getContext().getString(R.string.hiddennum), PhoneNumber.displayNumber(""));
        assertEquals(AppContext2.getContext().getString(R.string.privatenum), PhoneNumber.displayNumber("-2"));
        assertEquals(AppContext2.getContext().getString(R.string.payphone), PhoneNumber.displayNumber("-3"));
        assertEquals("10086", PhoneNumber.displayNumber("10086"));
    }

    @Test
    public void callLogNumberMatchesOnlyTheContactNumberWithTheSameDigits() {
        ContactItem contact = new ContactItem(7001, "Li Lei", 0, 0);
        contact.addPhone(new PhoneItem(contact, 7101, "13800138000", Phone.TYPE_MOBILE, false));
        assertEquals("13800138000", contact.getContactMatchNumber(null, "+8613800138000"));
        assertNull(contact.getContactMatchNumber(null, "13800138009"));
    }
}
