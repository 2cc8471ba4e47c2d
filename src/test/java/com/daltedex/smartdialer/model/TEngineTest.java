package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.supersearch.LocalCallerIdItem;

import org.junit.After;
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

    private static List<Long> ids(ArrayList<SearchResultItem> items) {
        List<Long> ids = new ArrayList<Long>();
        for (SearchResultItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @After
    public void removeTheTestsContacts() {
        // the engine outlives a test, as it outlives a screen
        for (long id : new long[] {9001, 9002, 9003}) {
            TEngine.getInst().deleteNumber(id, id + 100, null);
            TEngine.getInst().deleteContact(id);
        }
    }

    @Test
    public void typedDigitsFindContactsByNameAndByNumber() {
        TEngine engine = TEngine.getInst();
        ContactItem wang = contact(9001, "Wang Li", 9101, "010-62345678");
        ContactItem zhao = contact(9002, "Zhao Min", 9102, "139 1234 5678");
        engine.addContactList(new ContactItem[] {wang, zhao});
        engine.addNumberList(new PhoneItem[] {wang.mNumbers.get(0), zhao.mNumbers.get(0)});

        // 9-2-6 on the dial pad spells "wan": the start of Wang Li's name
        ArrayList<SearchResultItem> byName = engine.query("926", true, true);
        assertEquals(List.of(9001L), ids(byName));
        assertEquals("Wang Li", byName.get(0).getMain());
        // "wl", the initials of Wang Li
        assertEquals(List.of(9001L), ids(engine.query("95", true, true)));
        // digits inside Zhao Min's number, however it was written
        assertEquals(List.of(9002L), ids(engine.query("91234", true, true)));

        engine.deleteContact(9001);
        assertTrue(engine.query("926", true, true).isEmpty());
    }

    @Test
    public void chineseNameIsFoundByItsPinyinInitialsAndSpelling() {
        TEngine engine = TEngine.getInst();
        ContactItem chen = contact(9003, "\u9648\u5c0f\u96e8", 9103, "13700009003");
        engine.addContactList(new ContactItem[] {chen});
        // c-x-y, the initials of chen xiao yu
        assertEquals(List.of(9003L), ids(engine.query("299", true, true)));
        // "chenx": the first syllable whole, then the start of the next
        assertEquals(List.of(9003L), ids(engine.query("24369", true, true)));
        assertEquals(List.of(9003L), ids(engine.query("chenxy", false, true)));
    }

    @Test
    public void shopsOfTheCallerIdListAreFoundByNameAndNumber() {
        TEngine engine = TEngine.getInst();
        engine.addCalleridContactList(new LocalCallerIdItem[] {
                new LocalCallerIdItem(9501, "Pizza Hut", "400-823-3123", 0),
                new LocalCallerIdItem(9502, "KFC", "400-882-3823", 5)});
        assertEquals(List.of(9501L), ids(engine.queryLocalCallerid("pizza")));
        // both numbers hold 823; the busier shop comes first
        assertEquals(List.of(9502L, 9501L), ids(engine.queryLocalCallerid("823")));
    }
}
