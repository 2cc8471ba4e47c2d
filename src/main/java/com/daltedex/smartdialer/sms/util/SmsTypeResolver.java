/*
 * Maps a cluster index to an SMSType by its position in a fixed eleven-entry array, index 0 being
 * NORMAL; negative or too-large indices fall back to NORMAL.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSType;

public class SmsTypeResolver {
    public static SMSType getSmsType(int clusterIndex) {
        SMSType[] smsTypes = {SMSType.NORMAL, SMSType.BALANCE, SMSType.GROUP, SMSType.EXPRESS, SMSType.TRAIN, SMSType.AIRPLANE, SMSType.BANK, SMSType.GUAHAO, SMSType.WEIZHANG, SMSType.FILM,
                SMSType.LOAN};
        if (clusterIndex < smsTypes.length && clusterIndex >= 0) {
            return smsTypes[clusterIndex];
        } else {
            return smsTypes[0];
        }
    }
}
