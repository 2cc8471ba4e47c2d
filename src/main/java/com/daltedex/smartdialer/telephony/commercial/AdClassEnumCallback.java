package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Maps a wire number to its ad_class_t constant, for protobuf.
 */
final class AdClassEnumCallback implements Internal.EnumLiteMap<CommercialData.ad_class_t> {
    @Override
    public CommercialData.ad_class_t findValueByNumber(int number) {
        return CommercialData.ad_class_t.forNumber(number);
    }
}
