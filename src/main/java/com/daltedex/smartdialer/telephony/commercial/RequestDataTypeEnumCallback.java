package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Maps a wire number to its request_data_type_t constant, for protobuf.
 */
final class RequestDataTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.request_data_type_t> {
    @Override
    public CommercialData.request_data_type_t findValueByNumber(int number) {
        return CommercialData.request_data_type_t.forNumber(number);
    }
}
