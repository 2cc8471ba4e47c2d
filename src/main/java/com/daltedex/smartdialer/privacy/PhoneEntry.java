/*
 * Holds one phone number of a private contact with its type, plus an international form derived
 * from that number.
 */
package com.daltedex.smartdialer.privacy;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;

public class PhoneEntry {
    public String number;
    public String normalizedNumber;
    public int type;

    public PhoneEntry(String number, int type) {
        this.number = number;
        this.type = type;
        // Unsearchable characters are stripped before the number is parsed for its international
        // form.
        PhoneNumber phone = new PhoneNumber(PhoneNumberFormatUtil.removeUnsearchableChars(number));
        this.normalizedNumber = phone.getInternational();
    }
}
