package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Maps a wire number to its call_type_t constant, for protobuf.
 */
final class CallTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.call_type_t> {
    @Override
    public CommercialData.call_type_t findValueByNumber(int number) {
        return CommercialData.call_type_t.forNumber(number);
    }
}
