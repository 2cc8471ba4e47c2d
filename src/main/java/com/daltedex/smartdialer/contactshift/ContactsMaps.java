package com.daltedex.smartdialer.contactshift;

import java.util.Map;

/**
 * Integer-keyed string tables, one for each kind of contact field. Each one is built once, when
 * this class loads.
 */
public class ContactsMaps {
    public static final Map<Integer, String> PHONE_TYPES = new ContactsConst$1();
    public static final Map<Integer, String> EMAIL_TYPES = new ContactsConst$2();
    public static final Map<Integer, String> ADDRESS_TYPES = new ContactsConst$3();
    public static final Map<Integer, String> IM_TYPES = new ContactsConst$4();
    public static final Map<Integer, String> IM_PROTOCOLS = new ContactsConst$5();
    public static final Map<Integer, String> EVENT_TYPES = new ContactsConst$6();
}
