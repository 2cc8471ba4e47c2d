package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.daltedex.smartdialer.model.provider.SearchItem2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.PhoneItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The native contact search engine, loaded by the app's own TEngine.getInst() and fed the way
 * ContactSnapshot feeds it: contacts with addContactList, their numbers with addNumberList.
 */
@RunWith(RobolectricTestRunner.class)
public class TEngineTest {

    private static ContactItem contact(long id, String name, long numberId, String number) {
        ContactItem c = new ContactItem(id, name, 0, 0);
        c.addPhone(new PhoneItem(c, numberId, number, Phone.TYPE_MOBILE, false));
        return c;
    }

    private static List<Long> ids(ArrayList<SearchItem2> items) {
        List<Long> ids = new ArrayList<Long>();
        for (SearchItem2 item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void typedDigitsFindContactsByNameAndByNumber() {
        TEngine engine = TEngine.getInst();
        ContactItem wang = contact(9001, "Wang Li", 9101, "010-62345678");
        ContactItem zhao = contact(9002, "Zhao Min", 9102, "139 1234 5678");
        engine.addContactList(new ContactItem[] {wang, zhao});
        engine.addNumberList(new PhoneItem[] {wang.mNumbers.get(0), zhao.mNumbers.get(0)});

        // 9-2-6 on the dial pad spells "wan": the start of Wang Li's name
        ArrayList<SearchItem2> byName = engine.query("926", true, true);
        assertEquals(List.of(9001L), ids(byName));
        assertEquals("Wang Li", byName.get(0).getMain());
        // "wl", the initials of Wang Li
        assertEquals(List.of(9001L), ids(engine.query("95", true, true)));
        // digits inside Zhao Min's number, however it was written
        assertEquals(List.of(9002L), ids(engine.query("91234", true, true)));

        engine.deleteContact(9001);
        assertTrue(engine.query("926", true, true).isEmpty());
    }
}
