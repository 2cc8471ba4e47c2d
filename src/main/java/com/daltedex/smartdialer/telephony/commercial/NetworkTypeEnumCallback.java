package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Maps a wire number to its network_type_t constant, for protobuf.
 */
final class NetworkTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.network_type_t> {
    @Override
    public CommercialData.network_type_t findValueByNumber(int number) {
        return CommercialData.network_type_t.forNumber(number);
    }
}
