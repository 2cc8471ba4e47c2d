package com.daltedex.smartdialer.telephony;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

/**
 * The call flags that CallDialerBuilder takes as its mode (getCallFlags). Display formatting is
 * PhoneNumberFormatUtil.formatPhoneNumber, and the mobile check PhoneNumberValidator.isMobileNumber.
 */
public class PhoneNumberFormatter {

    /**
     * 0x80 lets the dialer try a C2C call and 0x2 marks the call as one that may go that way; the
     * same two bits that an abroad login sets and the China "No" answer clears.
     */
    private static final int FLAG_TRY_C2C = 0x80 | 0x2;

    /**
     * With allowC2c false, or C2C mode off, the flags are 0: the call goes through the SIM. A
     * service number or a number that is not valid never goes through C2C.
     */
    public static int getCallFlags(String number, boolean allowC2c) {
        int flags = 0;
        if (allowC2c && !TextUtils.isEmpty(number) && VoipC2cUtils.isC2cModeOn()
                && PhoneNumberValidator.isValidPhoneNumber(number)
                && !PhoneNumberValidator.isLocalServiceNumber(number)) {
            flags |= FLAG_TRY_C2C;
        }
        return flags;
    }
}
