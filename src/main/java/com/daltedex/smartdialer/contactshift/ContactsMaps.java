package com.daltedex.smartdialer.contactshift;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Integer-keyed string tables, one for each kind of contact field: the ContactsContract type or
 * protocol code and the name it travels under between two phones. Each one is built once, when
 * this class loads.
 */
public class ContactsMaps {
    public static final Map<Integer, String> phoneTypes = table(1, "home", 2, "mobile", 3, "work", 4, "fax_work",
            5, "fax_home", 6, "pager", 7, "other", 8, "callback", 9, "car", 10, "company_main", 11, "isdn", 12, "main",
            13, "other_fax", 14, "radio", 15, "telex", 16, "tty_tdd", 17, "work_mobile", 18, "work_pager",
            19, "assistant", 20, "mms");
    public static final Map<Integer, String> emailTypes = table(1, "home", 2, "work", 3, "other", 4, "mobile");
    public static final Map<Integer, String> addressTypes = table(1, "home", 2, "work", 3, "other");
    public static final Map<Integer, String> imTypes = table(1, "home", 2, "work", 3, "other");
    public static final Map<Integer, String> imProtocols = table(0, "aim", 1, "msn", 2, "yahoo", 3, "skype", 4, "qq",
            5, "google_talk", 6, "icq", 7, "jabber", 8, "netmeeting");
    public static final Map<Integer, String> eventTypes = table(1, "anniversary", 2, "other", 3, "birthday");

    private static Map<Integer, String> table(Object... pairs) {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }
}
