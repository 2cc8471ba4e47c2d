package com.daltedex.smartdialer.yellowpage.data.utils;

import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.yellowpage.data.cache.OfflineDataStore;
import com.daltedex.smartdialer.yellowpage.data.datastruct.CallerIdRecord;
import com.daltedex.smartdialer.yellowpage.data.datastruct.PhoneInfo;

/**
 * PhoneInfo type of a number, as a string.
 */
public class PhoneInfoUtils {

    /**
     * SERVICE for a local service number, NORMAL otherwise; the number rules are not applied.
     */
    public static String getPhoneType(String phoneNumber) {
        if (PhoneNumberValidator.isLocalServiceNumber(phoneNumber)) {
            return PhoneInfo.SERVICE.toString();
        }
        return PhoneInfo.NORMAL.toString();
    }

    /**
     * The type the offline data gives the number, rules included; NORMAL when it knows nothing.
     */
    public static String getPhoneInfo(String phoneNumber) {
        try {
            CallerIdRecord record = OfflineDataStore.getInstance().queryPhoneInfo(phoneNumber, null);
            if (record != null && record.getType() != null) {
                return record.getType();
            }
        } catch (OfflineDataException e) {
            // an unreadable database knows nothing about the number
        }
        return PhoneInfo.NORMAL.toString();
    }
}
