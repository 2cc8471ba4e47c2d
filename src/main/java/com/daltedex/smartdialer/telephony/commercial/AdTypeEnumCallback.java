package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Maps a wire number to its ad_type_t constant, for protobuf.
 */
final class AdTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.ad_type_t> {
    @Override
    public CommercialData.ad_type_t findValueByNumber(int number) {
        return CommercialData.ad_type_t.forNumber(number);
    }
}
