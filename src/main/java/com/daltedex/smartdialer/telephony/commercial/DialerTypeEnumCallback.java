package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Maps a wire number to its dialer_type_t constant, for protobuf.
 */
final class DialerTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.dialer_type_t> {
    @Override
    public CommercialData.dialer_type_t findValueByNumber(int number) {
        return CommercialData.dialer_type_t.forNumber(number);
    }
}
